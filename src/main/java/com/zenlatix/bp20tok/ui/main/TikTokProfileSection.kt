/*
 * Renders the TikTok username part of a settings column; the field edits the caller's username
 * state, and the action only sets showLogoutPrompt to the key "username" instead of saving
 * anything itself.
 */
package com.zenlatix.bp20tok.ui.main

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.zenlatix.bp20tok.R

@Composable
fun ColumnScope.TikTokProfileSection(
    username: MutableState<String>,
    showLogoutPrompt: MutableState<String?>
) {
    SettingsSectionHeader(title = "TikTok Profile")

    PremiumField(
        label = "Username Handle",
        value = username.value,
        onValueChange = { username.value = it },
        actionLabel = "UPDATE USERNAME",
        iconRes = R.drawable.ic_me,
        onActionClick = {
            showLogoutPrompt.value = "username"
        }
    )
}
