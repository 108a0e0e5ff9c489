/*
 * Wraps the withdrawal history JSON: a success flag plus the list of WithdrawalHistoryItem
 * entries.
 */
package com.zenlatix.bp20tok.domain.model

import com.google.gson.annotations.SerializedName

data class WithdrawalHistoryResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("withdrawals") val withdrawals: List<WithdrawalHistoryItem>
)
