/*
 * Draws one radio-style choice as a rounded, bordered row that a tap anywhere on it selects. The
 * border is PremiumOrange when selected and the theme outline otherwise.
 */
package com.zenlatix.bp20tok.ui.main

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

/**
 * One choice of the theme picker; the whole row selects it.
 */
@Composable
fun ThemeOption(label: String, mode: String, selected: Boolean, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, if (selected) PremiumOrange else MaterialTheme.colorScheme.outline, RoundedCornerShape(12.dp))
            .selectable(selected = selected, onClick = onClick, role = Role.RadioButton)
            .padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // onClick = null leaves clicks to the row's selectable modifier, so the row and button
        // form one accessible radio target instead of two.
        RadioButton(selected = selected, onClick = null, modifier = Modifier.padding(12.dp))
        Text(label, color = MaterialTheme.colorScheme.onSurface)
    }
}
