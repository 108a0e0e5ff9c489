/*
 * Sends whichever account change the prompt state marks as pending ("username" or "password") to
 * the repository, then forces a logout once it succeeds. The caller owns every MutableState passed
 * in, and the field values are read when the button is clicked, not when it is composed. The
 * loading flag both disables the button and swaps its label for a spinner until the repository
 * call returns. Any other prompt value, including null, just closes the prompt and sends nothing.
 */
package com.zenlatix.bp20tok.ui.main

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.zenlatix.bp20tok.data.AuthRepository
import com.zenlatix.bp20tok.domain.model.UpdatePasswordRequest
import com.zenlatix.bp20tok.domain.model.UpdateUsernameRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * ปุ่ม Save & Logout: บันทึก Username / Password ที่รอยืนยัน แล้วออกจากระบบ
 */
@Composable
fun AccountSettingsContent(
    scope: CoroutineScope,
    authRepository: AuthRepository,
    context: Context,
    onLogoutRequired: () -> Unit,
    isLoadingState: MutableState<Boolean>,
    showLogoutPromptState: MutableState<String?>,
    usernameState: MutableState<String>,
    currentPasswordState: MutableState<String>,
    newPasswordState: MutableState<String>
) {
    Button(
        onClick = {
            // Read which change is pending, then close the prompt
            val promptFlag = showLogoutPromptState.value
            showLogoutPromptState.value = null
            
            if (promptFlag == "username") {
                // Loading is set before the coroutine starts, so the button is disabled at once
                // and a second tap cannot launch a duplicate request.
                isLoadingState.value = true
                scope.launch {
                    // The username value is read inside the coroutine, so any edit made between
                    // the click and this line is what gets sent.
                    val result = authRepository.updateUsername(
                        UpdateUsernameRequest(username = usernameState.value)
                    )
                    // Both outcome branches clear the loading flag themselves; there is no shared
                    // finally step.
                    result.onSuccess { msg ->
                        isLoadingState.value = false
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
                        // Logout runs only after the success toast has been shown.
                        onLogoutRequired()
                    }
                    // On failure the user stays logged in. The prompt is already closed, so they
                    // must open it again to retry.
                    result.onFailure { err ->
                        isLoadingState.value = false
                        // If the error has no message, "Update failed" is shown instead.
                        Toast.makeText(context, err.message ?: "Update failed", Toast.LENGTH_LONG).show()
                    }
                }
            } else if (promptFlag == "password") {
                // This mirrors the username branch, but the request carries both the current and
                // the new password.
                isLoadingState.value = true
                scope.launch {
                    val result = authRepository.updatePassword(
                        UpdatePasswordRequest(
                            currentPassword = currentPasswordState.value,
                            newPassword = newPasswordState.value
                        )
                    )
                    result.onSuccess { msg ->
                        isLoadingState.value = false
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
                        onLogoutRequired()
                    }
                    result.onFailure { err ->
                        isLoadingState.value = false
                        Toast.makeText(context, err.message ?: "Update failed", Toast.LENGTH_LONG).show()
                    }
                }
            }
        },
        enabled = !isLoadingState.value,
        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFF97316))
    ) {
        // While loading, the 20dp spinner replaces the text, so the button never shows both at
        // once.
        if (isLoadingState.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = Color.White,
                strokeWidth = 2.dp
            )
        } else {
            Text("Save & Logout")
        }
    }
}
