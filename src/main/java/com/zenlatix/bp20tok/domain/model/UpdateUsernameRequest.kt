/*
 * Body of updateUsername; with Gson's default settings, a null current_password is left out of the
 * JSON.
 */
package com.zenlatix.bp20tok.domain.model

import com.google.gson.annotations.SerializedName

data class UpdateUsernameRequest(
    @SerializedName("username") val username: String,
    @SerializedName("current_password") val currentPassword: String? = null
)
