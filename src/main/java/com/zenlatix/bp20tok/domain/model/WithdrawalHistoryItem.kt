/*
 * Holds one past withdrawal as Gson reads it from JSON, binding the snake_case keys to camelCase
 * properties.
 */
package com.zenlatix.bp20tok.domain.model

import com.google.gson.annotations.SerializedName

/**
 * Only adminNote and method are nullable, for entries with no note or method.
 */
data class WithdrawalHistoryItem(
    @SerializedName("id") val id: Int,
    @SerializedName("amount") val amount: Double,
    @SerializedName("status") val status: String,
    @SerializedName("admin_note") val adminNote: String?,
    @SerializedName("created_at") val createdAt: String,
    @SerializedName("method") val method: PaymentMethod?
)
