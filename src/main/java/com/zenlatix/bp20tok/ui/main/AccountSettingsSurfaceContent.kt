/*
 * Renders the email-change verification card: it shows the target address, takes a code of up to
 * six characters and, when the button is pressed, launches verifyEmailUpdate in the supplied
 * scope. Every piece of screen state lives in MutableState objects owned by the caller. Reading
 * their value inside invoke makes each change trigger recomposition here. The button flips
 * isLoading to true before launching the coroutine, so it disables itself on the next frame and
 * cannot start a second request while one is running.
 */
package com.zenlatix.bp20tok.ui.main

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenlatix.bp20tok.data.AuthRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The four MutableState parameters are shared with the caller, so writes made here or inside
 * verifyEmailUpdate are seen by the rest of the screen.
 */
class AccountSettingsSurfaceContent(
    private val scope: CoroutineScope,
    private val authRepository: AuthRepository,
    private val context: Context,
    private val onLogoutRequired: () -> Unit,
    private val targetEmail: MutableState<String>,
    private val otpCode: MutableState<String>,
    private val isLoading: MutableState<Boolean>,
    private val showOtpDialog: MutableState<Boolean>,
) {
    /**
     * Calling the instance like a function emits the card into the current composition.
     */
    @Composable
    operator fun invoke() {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            shape = RoundedCornerShape(24.dp),
            color = Color(0xFF1C1D26)
        ) {
            Column(
                modifier = Modifier.padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    "Verify Email",
                    color = Color.White,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(Modifier.height(12.dp))
                // targetEmail is read on each recomposition, so the message follows any change the
                // caller makes to the address.
                Text(
                    "We've sent a 6-digit code to ${targetEmail.value}. Please enter it below.",
                    color = Color(0xFF9CA3AF),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
                Spacer(Modifier.height(24.dp))
                // The same orange is used for the text cursor and for the button container so the
                // two match.
                val focusColor = Color(0xFFF97316)
                // The border colour is fixed and does not change when the field gains focus.
                val outlineColor = Color(0xFF2D2E3A)
                BasicTextField(
                    value = otpCode.value,
                    onValueChange = {
                        if (it.length <= 6) {
                            otpCode.value = it
                        }
                    },
                    modifier = Modifier
                        .background(Color(0xFF0F1016), RoundedCornerShape(12.dp))
                        .border(1.dp, outlineColor, RoundedCornerShape(12.dp))
                        .padding(16.dp),
                    textStyle = TextStyle(
                        color = Color.White,
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 8.sp
                    ),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    cursorBrush = SolidColor(focusColor)
                )
                Spacer(Modifier.height(24.dp))
                Button(
                    onClick = {
                        isLoading.value = true
                        scope.launch {
                            // The email and code are read as plain strings when the coroutine
                            // starts. The loading and dialog states are passed as objects so
                            // verifyEmailUpdate can write to them.
                            verifyEmailUpdate(
                                authRepository = authRepository,
                                targetEmail = targetEmail.value,
                                otpCode = otpCode.value,
                                context = context,
                                onLogoutRequired = onLogoutRequired,
                                isLoadingState = isLoading,
                                showOtpDialogState = showOtpDialog
                            )
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp),
                    enabled = otpCode.value.length == 6 && !isLoading.value,
                    shape = RoundedCornerShape(16.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = focusColor)
                ) {
                    // While loading, the spinner replaces the label. The button stays disabled
                    // during this time because enabled requires isLoading to be false, and it also
                    // needs a code of exactly six characters, so "12345" keeps it off.
                    if (isLoading.value) {
                        CircularProgressIndicator(Modifier.size(24.dp), color = Color.White)
                    } else {
                        Text("Verify & Update")
                    }
                }
            }
        }
    }

}
