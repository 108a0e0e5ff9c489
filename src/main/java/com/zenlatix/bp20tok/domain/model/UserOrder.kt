/*
 * One order as getUserOrders sends it; OrderCard shows its name, quantity, price to two decimals,
 * status and link.
 */
package com.zenlatix.bp20tok.domain.model

import com.google.gson.annotations.SerializedName

data class UserOrder(
    @SerializedName("id") val id: Int,
    @SerializedName("service_name") val serviceName: String,
    @SerializedName("link") val link: String,
    @SerializedName("quantity") val quantity: Int,
    @SerializedName("price") val price: Double,
    @SerializedName("status") val status: String
)
