/*
 * Builds three preference rows: language and theme rows that only raise dialog flags owned by the
 * caller, and a notifications switch whose state starts from the session manager. Switching
 * updates the local state at once, then calls toggleNotifications in a coroutine. That call
 * receives the same state holder, so it can change the switch again.
 */
package com.zenlatix.bp20tok.ui.main

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.zenlatix.bp20tok.R
import com.zenlatix.bp20tok.data.AuthRepository
import com.zenlatix.bp20tok.data.local.SessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PreferencesSettingsContent(
    private val currentLanguage: String,
    private val coroutineScope: CoroutineScope,
    private val authRepository: AuthRepository,
    private val context: Context,
    private val showLanguageDialog: MutableState<Boolean>,
    private val showThemeDialog: MutableState<Boolean>,
    private val sessionManager: SessionManager
) {
    @Composable
    fun ColumnScope.SettingsSection() {
        SettingsItem(
            iconRes = R.drawable.ic_globe,
            title = stringResource(R.string.pref_language),
            subtitle = if (currentLanguage == "ar") "🇸🇦 العربية (Arabic)" else "🇺🇸 English",
            onClick = { showLanguageDialog.value = true }
        )

        SettingsItem(
            iconRes = R.drawable.ic_user,
            title = stringResource(R.string.pref_theme),
            subtitle = stringResource(R.string.pref_theme_subtitle),
            onClick = { showThemeDialog.value = true }
        )

        // Notifications Toggle
        val notificationsEnabled = remember { mutableStateOf(sessionManager.isNotificationsEnabled()) }

        SettingsItem(
            iconRes = R.drawable.ic_bolt,
            title = stringResource(R.string.pref_notifications),
            subtitle = stringResource(R.string.alerts_on),
            showSwitch = true,
            switchChecked = notificationsEnabled.value,
            onSwitchChanged = { enabled ->
                notificationsEnabled.value = enabled
                coroutineScope.launch {
                    toggleNotifications(authRepository, enabled, context, notificationsEnabled)
                }
            }
        )
    }
}
