/*
 * Submits the target email and OTP code to the repository and applies the outcome to dialog and
 * loading state owned by the caller. Because it is a suspend function, it must run in a coroutine.
 */
package com.zenlatix.bp20tok.ui.main

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.zenlatix.bp20tok.data.AuthRepository
import com.zenlatix.bp20tok.domain.model.UpdateEmailRequest

/**
 * Helper function สำหรับยืนยัน OTP เปลี่ยน Email
 */
suspend fun verifyEmailUpdate(
    authRepository: AuthRepository,
    targetEmail: String,
    otpCode: String,
    context: Context,
    onLogoutRequired: () -> Unit,
    isLoadingState: MutableState<Boolean>,
    showOtpDialogState: MutableState<Boolean>
) {
    // This function only ever clears the loading flag and never sets it.
    val result = authRepository.updateEmail(
        UpdateEmailRequest(
            targetEmail = targetEmail,
            otpCode = otpCode
        )
    )
    result.onSuccess { msg ->
        isLoadingState.value = false
        // The OTP dialog is closed only on success.
        showOtpDialogState.value = false
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
        // Success -> Logout immediately
        onLogoutRequired()
    }
    // On failure the dialog stays open so the code can be entered again.
    result.onFailure { err ->
        isLoadingState.value = false
        Toast.makeText(context, err.message ?: "Verification failed", Toast.LENGTH_LONG).show()
    }
}
