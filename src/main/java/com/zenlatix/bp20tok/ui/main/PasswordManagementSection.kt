/*
 * Renders the password part of a settings column: a header, two password inputs and a confirm
 * button. Both inputs read from and write into MutableState objects owned by the caller, so the
 * typed text lives outside this composable. The button never changes the password itself; once
 * both fields hold text it only sets showLogoutPrompt to the key "password", leaving the next step
 * to whatever observes that state.
 */
package com.zenlatix.bp20tok.ui.main

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenlatix.bp20tok.R

@Composable
fun ColumnScope.PasswordManagementSection(
    context: Context,
    currentPassword: MutableState<String>,
    newPassword: MutableState<String>,
    showLogoutPrompt: MutableState<String?>
) {
    SettingsSectionHeader(title = "Password Management")

    // Each field's onValueChange writes into the caller's state, which is where the button's check
    // later reads the text from.
    PremiumPasswordField(
        label = "Current Password",
        value = currentPassword.value,
        onValueChange = { currentPassword.value = it }
    )
    Spacer(modifier = Modifier.height(16.dp))
    PremiumPasswordField(
        label = "New Secure Password",
        value = newPassword.value,
        onValueChange = { newPassword.value = it }
    )
    Spacer(modifier = Modifier.height(24.dp))

    Button(
        onClick = {
            if (currentPassword.value.isBlank() || newPassword.value.isBlank()) {
                // isBlank treats whitespace as empty, so a field holding only "   " lands here and
                // the prompt state is left unchanged.
                Toast.makeText(context, "Please fill both fields", Toast.LENGTH_SHORT).show()
            } else {
                // A string key rather than a flag lets the same showLogoutPrompt state tell this
                // request apart from others, such as the "username" key set by the profile
                // section.
                showLogoutPrompt.value = "password"
            }
        },
        modifier = Modifier.fillMaxWidth().height(56.dp),
        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFF97316).copy(alpha = 0.15f)),
        shape = RoundedCornerShape(16.dp),
        border = BorderStroke(1.dp, Color(0xFFF97316).copy(alpha = 0.3f))
    ) {
        // The Row fills the whole button and draws an amber-to-orange gradient over the
        // translucent orange container colour, centring the icon and label.
        Row(
            modifier = Modifier.fillMaxSize().background(Brush.horizontalGradient(listOf(PremiumAmber.copy(alpha = 0.15f), PremiumOrange.copy(alpha = 0.18f)))),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            // With contentDescription null, accessibility services read only the label text beside
            // the icon.
            Icon(
                painter = painterResource(id = R.drawable.ic_play__),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = PremiumAmber
            )
            Spacer(modifier = Modifier.width(10.dp))
            Text("RECONFIGURE ENCLAVE", fontSize = 14.sp, fontWeight = FontWeight.Black, color = PremiumAmber, letterSpacing = 2.sp)
        }
    }
}
