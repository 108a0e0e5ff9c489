/*
 * Draws a back-arrow icon button and forwards each tap to the caller's onBackClick callback, which
 * is captured at construction and reused on every composition.
 */
package com.zenlatix.bp20tok.ui.main

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

class AccountSettingsBackButton(
    private val onBackClick: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        IconButton(
            onClick = onBackClick,
            content = {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
            }
        )
    }
}
