/*
 * One trending hashtag; views is a Long, so counts beyond Int's range still parse.
 */
package com.zenlatix.bp20tok.domain.model

import com.google.gson.annotations.SerializedName

data class TrendingHashtag(
    @SerializedName("name") val name: String,
    @SerializedName("country") val country: String,
    @SerializedName("industry") val industry: String,
    @SerializedName("views") val views: Long
)
