/*
 * Immutable service record; as a data class, its equality, hashing and copy cover all five
 * properties.
 */
package com.zenlatix.bp20tok.ui.main

import androidx.compose.ui.graphics.Color

data class ServiceItem(
    val id: String,
    val name: String,
    val icon: Int,
    val iconColor: Color,
    val rate: Double,
)
