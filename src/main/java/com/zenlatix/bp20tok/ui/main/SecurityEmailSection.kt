/*
 * Renders the security email part of a settings column: an email field whose action requests a
 * verification code for a new address. The field is disabled once the profile's change count
 * reaches the limit. The action launches sendEmailOtp on the caller's scope and sets isLoading for
 * the request. Success stores the address in targetEmail, clears otpCode and opens the OTP dialog;
 * failure shows a toast.
 */
package com.zenlatix.bp20tok.ui.main

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.zenlatix.bp20tok.R
import com.zenlatix.bp20tok.data.AuthRepository
import com.zenlatix.bp20tok.domain.model.SendOtpRequest
import com.zenlatix.bp20tok.domain.model.UserProfile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun ColumnScope.SecurityEmailSection(
    userProfile: UserProfile?,
    context: Context,
    scope: CoroutineScope,
    authRepository: AuthRepository,
    email: MutableState<String>,
    isLoading: MutableState<Boolean>,
    targetEmail: MutableState<String>,
    otpCode: MutableState<String>,
    showOtpDialog: MutableState<Boolean>
) {
    SettingsSectionHeader(title = "Security Email")

    // The linked email may only be changed once
    val count = userProfile?.emailChangeCount ?: 0
    // A missing profile counts as zero changes, so the field stays enabled; with emailChangeCount
    // 1, canChange is false and the limit message is shown.
    val canChange = count < 1

    PremiumField(
        label = "Linked Email",
        value = email.value,
        onValueChange = { email.value = it },
        actionLabel = "SEND VERIFICATION CODE",
        iconRes = R.drawable.ic_globe,
        enabled = canChange,
        supportingText = if (canChange) "Verification code will be sent." else "Maximum change limit reached.",
        onActionClick = {
            if (email.value == userProfile?.email) {
                // An unchanged address is refused before isLoading is set; with a null profile the
                // comparison never matches, so any text is sent.
                Toast.makeText(context, "Enter a new email address", Toast.LENGTH_SHORT).show()
                return@PremiumField
            }
            isLoading.value = true
            scope.launch {
                val result = authRepository.sendEmailOtp(SendOtpRequest(email.value))
                result.onSuccess {
                    isLoading.value = false
                    targetEmail.value = email.value
                    // Clearing otpCode keeps a code typed in an earlier attempt out of the fresh
                    // dialog.
                    otpCode.value = ""
                    showOtpDialog.value = true
                }.onFailure { err ->
                    isLoading.value = false
                    // Falls back to a fixed message when the error carries none.
                    Toast.makeText(context, err.message ?: "Failed to send code", Toast.LENGTH_LONG).show()
                }
            }
        }
    )
}
