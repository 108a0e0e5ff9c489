package com.zenlatix.bp20tok.domain.model

import com.google.gson.annotations.SerializedName

// استجابة السحب
data class WithdrawalResponseDto(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String,
    @SerializedName("new_balance") val newBalance: Double
)
