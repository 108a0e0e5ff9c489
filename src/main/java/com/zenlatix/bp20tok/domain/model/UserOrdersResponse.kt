/*
 * Reply of getUserOrders; OrdersScreen shows its orders list.
 */
package com.zenlatix.bp20tok.domain.model

import com.google.gson.annotations.SerializedName

data class UserOrdersResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("orders") val orders: List<UserOrder>
)
