/*
 * Body of updatePassword, with current_password and new_password as the JSON field names.
 */
package com.zenlatix.bp20tok.domain.model

import com.google.gson.annotations.SerializedName

data class UpdatePasswordRequest(
    @SerializedName("current_password") val currentPassword: String,
    @SerializedName("new_password") val newPassword: String
)
