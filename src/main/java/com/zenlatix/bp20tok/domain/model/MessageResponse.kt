package com.zenlatix.bp20tok.domain.model

import com.google.gson.annotations.SerializedName

// Reply of the account endpoints: success with a text for the user
data class MessageResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String
)
