/*
 * Reply to login; AuthRepository.login stores the token and user through SessionManager and keeps
 * the notifications flag as the local setting.
 */
package com.zenlatix.bp20tok.domain.model

import com.google.gson.annotations.SerializedName

data class LoginResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String,
    @SerializedName("token") val token: String,
    @SerializedName("user") val user: UserProfile,
    @SerializedName("notifications_enabled") val notificationsEnabled: Boolean
)
