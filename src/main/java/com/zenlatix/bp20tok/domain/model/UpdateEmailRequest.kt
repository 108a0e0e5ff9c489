/*
 * Body of updateEmail: the new address and an OTP code.
 */
package com.zenlatix.bp20tok.domain.model

import com.google.gson.annotations.SerializedName

data class UpdateEmailRequest(
    @SerializedName("target_email") val targetEmail: String,
    @SerializedName("otp_code") val otpCode: String
)
