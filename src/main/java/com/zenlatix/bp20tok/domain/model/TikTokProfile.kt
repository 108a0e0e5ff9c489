package com.zenlatix.bp20tok.domain.model

/**
 * A TikTok profile as TikTokRepository.fetchProfile builds it; counts are kept as text.
 */
data class TikTokProfile(
    val id: String,
    val avatar: String,
    val followerCount: String,
    val followingCount: String,
    val videoCount: String,
    val nickname: String,
    val uniqueId: String,
    val isPrivate: Boolean,
    val diggCount: String
)
