package com.zenlatix.bp20tok.domain.model

import com.google.gson.annotations.SerializedName

/**
 * The signed-in account as the server sends it; the handle is also the sign-in name.
 */
data class UserProfile(
    @SerializedName("tiktok_username") val tiktokUsername: String,
    @SerializedName("email") val email: String,
    @SerializedName("email_change_count") val emailChangeCount: Int
)
