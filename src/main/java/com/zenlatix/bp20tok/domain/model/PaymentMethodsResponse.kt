/*
 * Reply of getPaymentMethods: a success flag and the list of methods.
 */
package com.zenlatix.bp20tok.domain.model

import com.google.gson.annotations.SerializedName

data class PaymentMethodsResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("methods") val methods: List<PaymentMethod>
)
