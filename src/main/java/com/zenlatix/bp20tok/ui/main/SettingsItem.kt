/*
 * Draws one tappable settings row: a fixed-size icon, a weighted title and subtitle column, and an
 * optional trailing Switch. The row and the switch take separate callbacks. A tap on the row
 * outside the switch goes to onClick, and toggling goes to onSwitchChanged.
 */
package com.zenlatix.bp20tok.ui.main

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * One settings row: icon, title and subtitle; a switch at the end when showSwitch is set.
 */
@Composable
fun SettingsItem(
    iconRes: Int,
    title: String,
    subtitle: String,
    onClick: () -> Unit = {},
    showSwitch: Boolean = false,
    switchChecked: Boolean = false,
    onSwitchChanged: (Boolean) -> Unit = {}
) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Color.Unspecified keeps the drawable's own colors rather than tinting them. The null
        // content description leaves the icon out of accessibility.
        Icon(painterResource(iconRes), null, modifier = Modifier.size(24.dp), tint = Color.Unspecified)
        Spacer(Modifier.width(16.dp))
        // weight(1f) gives the text all width left after the icon and switch, which pushes the
        // switch to the row's end.
        Column(modifier = Modifier.weight(1f)) {
            Text(title, color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.Bold)
            Text(subtitle, color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f), fontSize = 12.sp)
        }
        if (showSwitch) {
            // The switch shows only switchChecked, so it stays put unless the caller updates that
            // value from onSwitchChanged.
            Switch(checked = switchChecked, onCheckedChange = onSwitchChanged)
        }
    }
}
