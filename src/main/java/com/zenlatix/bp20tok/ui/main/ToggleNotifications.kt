/*
 * Saves the notification setting through AuthRepository. If that call fails, it sets the state to
 * !enabled and toasts the error, or a fixed text when the error has no message. The state is
 * therefore expected to already hold enabled when this is called.
 */
package com.zenlatix.bp20tok.ui.main

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.zenlatix.bp20tok.data.AuthRepository

/**
 * Sends the switch's new value to the server; on failure the switch goes back and a toast says why.
 */
suspend fun toggleNotifications(
    authRepository: AuthRepository,
    enabled: Boolean,
    context: Context,
    notificationsEnabled: MutableState<Boolean>
) {
    authRepository.updateUserSettings(notificationsEnabled = enabled).onFailure { err ->
        notificationsEnabled.value = !enabled
        Toast.makeText(context, err.message ?: "Could not update notifications", Toast.LENGTH_SHORT).show()
    }
}
