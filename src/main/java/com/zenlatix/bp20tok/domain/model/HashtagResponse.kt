/*
 * One page of getTrendingHashtags results; has_more tells whether another page follows.
 */
package com.zenlatix.bp20tok.domain.model

import com.google.gson.annotations.SerializedName

data class HashtagResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("page") val page: Int,
    @SerializedName("has_more") val hasMore: Boolean,
    @SerializedName("hashtags") val hashtags: List<TrendingHashtag>
)
