/*
 * Lays out a column with a title, three theme choices and a Done button. Tapping a choice passes
 * its mode string to onSelect, and Done only calls onDismiss, so the caller keeps the chosen mode
 * and decides when to close.
 */
package com.zenlatix.bp20tok.ui.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ThemeSelectionDialogContent(
    currentMode: String,
    onSelect: (String) -> Unit,
    onDismiss: () -> Unit
) {
    Column(
        modifier = Modifier.padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = "App Theme",
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold
        )
        Text(
            text = "Choose your preference",
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
            fontSize = 14.sp
        )

        Spacer(modifier = Modifier.height(24.dp))

        // A choice shows as selected only when currentMode exactly equals its key, so a value such
        // as "Dark" marks none. Each key string is repeated in its onSelect call and must stay
        // matched.
        ThemeOption("System Default", "system", currentMode == "system") { onSelect("system") }
        Spacer(modifier = Modifier.height(12.dp))
        ThemeOption("Light Mode", "light", currentMode == "light") { onSelect("light") }
        Spacer(modifier = Modifier.height(12.dp))
        ThemeOption("Dark Mode", "dark", currentMode == "dark") { onSelect("dark") }

        Spacer(modifier = Modifier.height(32.dp))

        // Done does not send the choice; onSelect has already reported it when the option was
        // tapped.
        TextButton(onClick = onDismiss) {
            Text("Done")
        }
    }
}
