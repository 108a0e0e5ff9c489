package com.zenlatix.bp20tok.domain.model

import com.google.gson.annotations.SerializedName

// طلب السحب
data class WithdrawalRequestDto(
    @SerializedName("payment_method_id") val paymentMethodId: Int,
    @SerializedName("amount_usd") val amountUsd: Double,
    @SerializedName("details") val details: Map<String, String>
)
