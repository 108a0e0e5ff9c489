/*
 * Renders an account settings screen in Jetpack Compose where the signed-in user can change their
 * username or password, switch push notifications on or off, and see their email. All screen state
 * is held in remembered Compose variables inside AccountSettingsScreen. Username and password
 * changes first set showLogoutPrompt, which opens a confirmation dialog; confirming calls
 * AuthRepository and, on success, hands control back through onLogoutRequired. The OTP dialog
 * sends targetEmail and otpCode to verifyLoginOtp. SettingsCard, SettingsSectionHeader,
 * PremiumField and PremiumPasswordField give the cards and inputs a shared look.
 */
package com.zenlatix.bp20tok.ui.main

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.BorderStroke
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.zenlatix.bp20tok.R
import com.zenlatix.bp20tok.data.AuthRepository
import com.zenlatix.bp20tok.data.AuthResult
import com.zenlatix.bp20tok.data.local.SessionManager
import kotlinx.coroutines.launch

/**
 * Builds the whole screen from its local state. onBackClick is wired to the top bar's back icon.
 * onLogoutRequired is called only after a username, password or OTP update succeeds, so the caller
 * can send the user back to sign in.
 */
@Composable
fun AccountSettingsScreen(
    onBackClick: () -> Unit,
    onLogoutRequired: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Wrapped in remember so one SessionManager, and the AuthRepository built on it, lasts across
    // recompositions instead of being rebuilt each frame.
    val sessionManager = remember { SessionManager(context) }
    val authRepository = remember { AuthRepository(sessionManager) }
    // Read again on every recomposition, but it only seeds the username and email states below,
    // because remember runs their initializers once. A null profile makes both fields start as
    // empty strings.
    val userProfile = sessionManager.getUserProfile()
    val scrollState = rememberScrollState()

    // Editable copy of the stored username, shown in the Username card and sent to updateUsername
    // when the user confirms.
    var username by remember { mutableStateOf(userProfile?.tiktokUsername ?: "") }
    var email by remember { mutableStateOf(userProfile?.email ?: "") }
    // Both password fields start empty. currentPassword is read for the username update as well as
    // the password update, so the Security card's Current Password field also serves the username
    // change.
    var currentPassword by remember { mutableStateOf("") }
    var newPassword by remember { mutableStateOf("") }

    var showOtpDialog by remember { mutableStateOf(false) }
    var otpCode by remember { mutableStateOf("") }
    // Email shown in the OTP dialog and passed with otpCode to verifyLoginOtp. It starts as an
    // empty string.
    var targetEmail by remember { mutableStateOf("") }
    // True while a repository call is running. It disables the dialog buttons and blocks
    // dismissing either dialog, so the operation being confirmed cannot change mid-request.
    var isLoading by remember { mutableStateOf(false) }
    // Serves as both the confirmation dialog's visibility flag and the operation selector. Null
    // hides the dialog. A non-null value is also inserted into the dialog text, e.g. "Updating
    // your password will log you out".
    var showLogoutPrompt by remember { mutableStateOf<String?>(null) } // "username" or "password"

    val premiumGradient = Brush.verticalGradient(
        colors = listOf(Color(0xFF0F1016), Color(0xFF161720))
    )

    // The dialog is composed only while an operation is pending. Setting showLogoutPrompt back to
    // null removes it on the next recomposition.
    if (showLogoutPrompt != null) {
        // Tapping outside the dialog or pressing back closes it, unless a request is in flight.
        AlertDialog(
            onDismissRequest = { if (!isLoading) showLogoutPrompt = null },
            containerColor = Color(0xFF1C1D26),
            title = { 
                Text(
                    text = "Security Verification Required",
                    color = Color.White,
                    fontWeight = FontWeight.Bold
                ) 
            },
            text = { 
                Text(
                    text = "Updating your $showLogoutPrompt will log you out for security. You must log in again with your updated credentials.", 
                    color = Color(0xFF9CA3AF)
                ) 
            },
            confirmButton = {
                Button(
                    onClick = {
                        isLoading = true
                        scope.launch {
                            // Picks the repository call from the pending operation. Any value
                            // other than the two known strings produces an Error result without
                            // calling the repository.
                            val result = when(showLogoutPrompt) {
                                "username" -> authRepository.updateUsername(username, currentPassword)
                                "password" -> authRepository.updatePassword(currentPassword, newPassword)
                                else -> AuthResult.Error("Invalid operation")
                            }
                            // Cleared before the result is handled, so the buttons come back
                            // whether the call succeeded or failed.
                            isLoading = false
                            // On Success the user gets a long toast and the screen hands off to
                            // onLogoutRequired. On Error the repository's message is shown
                            // instead. Any other result type shows nothing.
                            if (result is AuthResult.Success) {
                                Toast.makeText(context, "Updated successfully! Please log in.", Toast.LENGTH_LONG).show()
                                onLogoutRequired()
                            } else if (result is AuthResult.Error) {
                                Toast.makeText(context, result.message, Toast.LENGTH_LONG).show()
                            }
                            // Runs on every outcome, so after an error the dialog closes and the
                            // user must tap the card's button again. The typed field values are
                            // kept.
                            showLogoutPrompt = null
                        }
                    },
                    enabled = !isLoading,
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFF9A825)),
                    shape = RoundedCornerShape(12.dp)
                ) {
                    // Confirm label. While loading, the button is disabled through enabled =
                    // !isLoading rather than by swapping its content.
                    Text("Confirm & Log Out", color = Color.Black, fontWeight = FontWeight.Bold)
                }
            },
            dismissButton = {
                TextButton(
                    onClick = { showLogoutPrompt = null },
                    enabled = !isLoading
                ) {
                    Text("Cancel", color = Color.Gray)
                }
            }
        )
    }

    // Composed only while showOtpDialog is true. Like the confirmation dialog, it cannot be
    // dismissed during a request.
    if (showOtpDialog) {
        Dialog(onDismissRequest = { if (!isLoading) showOtpDialog = false }) {
            Surface(
                shape = RoundedCornerShape(32.dp),
                color = Color(0xFF1E1E2D),
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                border = BorderStroke(1.dp, Color(0xFF383854))
            ) {
                Column(modifier = Modifier.padding(32.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("Email Verification", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold, color = Color.White)
                    Spacer(Modifier.height(16.dp))
                    Text("We've sent a verification code to", color = Color(0xFF9494AF), textAlign = TextAlign.Center)
                    Text(targetEmail, fontWeight = FontWeight.Bold, color = Color(0xFFF9A825))
                    
                    Spacer(Modifier.height(32.dp))
                    
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(Color(0xFF1A1A26), RoundedCornerShape(20.dp))
                            .border(1.dp, Color(0xFF383854), RoundedCornerShape(20.dp))
                            .padding(20.dp)
                    ) {
                        // onValueChange ignores any edit that would make the code longer than 6
                        // characters. Typing "123456" is accepted, but pasting "1234567" leaves
                        // otpCode at its previous value rather than cutting it to six.
                        BasicTextField(
                            value = otpCode,
                            onValueChange = { if (it.length <= 6) otpCode = it },
                            textStyle = TextStyle(
                                color = Color.White,
                                fontSize = 24.sp,
                                fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Center,
                                letterSpacing = 8.sp
                            ),
                            modifier = Modifier.fillMaxWidth(),
                            cursorBrush = SolidColor(Color(0xFFF9A825)),
                            singleLine = true
                        )
                    }
                    
                    Spacer(Modifier.height(32.dp))
                    
                    Button(
                        onClick = {
                            isLoading = true
                            scope.launch {
                                // Sends the typed code, which may be shorter than six characters,
                                // along with targetEmail.
                                val result = authRepository.verifyLoginOtp(targetEmail, otpCode)
                                isLoading = false
                                // Only OtpVerificationSuccess closes the dialog and leads to
                                // onLogoutRequired. On Error the dialog stays open with the code
                                // still entered, so the user can correct it and retry.
                                if (result is AuthResult.OtpVerificationSuccess) {
                                    showOtpDialog = false
                                    Toast.makeText(context, "Email updated!", Toast.LENGTH_SHORT).show()
                                    onLogoutRequired()
                                } else if (result is AuthResult.Error) {
                                    Toast.makeText(context, result.message, Toast.LENGTH_LONG).show()
                                }
                            }
                        },
                        modifier = Modifier.fillMaxWidth().height(56.dp),
                        enabled = !isLoading,
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFF9A825)),
                        shape = RoundedCornerShape(16.dp)
                    ) {
                        // The spinner replaces the label while the request runs, and the button is
                        // disabled at the same time.
                        if (isLoading) CircularProgressIndicator(Modifier.size(24.dp), color = Color.Black)
                        else Text("Verify & Update", color = Color.Black, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }

    // The Scaffold and top bar are transparent so the gradient Box drawn in the content shows
    // through behind them.
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text("Account Settings", fontWeight = FontWeight.Bold, color = Color.White) },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(painterResource(R.drawable.ic_arrow_back), null, tint = Color.White)
                    }
                },
                colors = TopAppBarDefaults.centerAlignedTopAppBarColors(containerColor = Color.Transparent)
            )
        },
        containerColor = Color.Transparent
    ) { padding ->
        Box(Modifier.fillMaxSize().background(premiumGradient)) {
            // The Scaffold's inner padding is applied here rather than on the Box, so the gradient
            // fills the full area while the scrollable content starts below the top bar.
            Column(
                Modifier.padding(padding).fillMaxSize().padding(horizontal = 20.dp).verticalScroll(scrollState),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Spacer(Modifier.height(24.dp))

                SettingsCard {
                    SettingsSectionHeader("Username")
                    // Saving does not call the repository directly. A non-blank username only
                    // opens the confirmation prompt, and a blank one does nothing. The button
                    // reads "Updating..." while the prompt is open for the username.
                    PremiumField(
                        label = "Username",
                        value = username,
                        onValueChange = { username = it },
                        onActionClick = { 
                            if (username.isNotBlank()) {
                                showLogoutPrompt = "username"
                            }
                        },
                        actionLabel = if (showLogoutPrompt == "username") "Updating..." else "Save & Verify Security",
                        iconRes = R.drawable.ic_person,
                        supportingText = "Changing your username will log you out."
                    )
                }

                Spacer(Modifier.height(20.dp))

                SettingsCard {
                    SettingsSectionHeader("Email Address")
                    // Read-only: with enabled = false, PremiumField hides its action button, so
                    // onActionClick and actionLabel never appear. If the stored email has no "@",
                    // for example an empty string, the field shows the profile's tiktokUsername
                    // and the caption says the email is hidden.
                    PremiumField(
                        label = "Email",
                        value = if (email.contains("@")) email else (userProfile?.tiktokUsername ?: ""),
                        onValueChange = { },
                        onActionClick = { scope.launch { /* Disabled */ } },
                        actionLabel = "UPDATE UNAVAILABLE",
                        iconRes = R.drawable.ic_email,
                        supportingText = if (email.contains("@")) "Primary security email" else "Email hidden (using username)",
                        enabled = false
                    )
                }

                Spacer(Modifier.height(20.dp))

                // Declared inside the Column, but still remembered across recompositions. It is
                // seeded once from the locally stored notification preference.
                var notificationsEnabled by remember { mutableStateOf(sessionManager.isNotificationsEnabled()) }
                SettingsCard {
                    SettingsSectionHeader("Notifications")
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text("Push Notifications", color = Color.White, fontWeight = FontWeight.Bold)
                            Text("Receive alerts for mentions and activities", color = Color.Gray, fontSize = 12.sp)
                        }
                        // The switch updates local state first so it moves at once. The repository
                        // call then runs in the screen's coroutine scope with the new value.
                        Switch(
                            checked = notificationsEnabled,
                            onCheckedChange = { 
                                notificationsEnabled = it
                                scope.launch {
                                    authRepository.updateUserSettings(notificationsEnabled = it)
                                }
                            },
                            colors = SwitchDefaults.colors(
                                checkedThumbColor = Color.Black,
                                checkedTrackColor = Color(0xFFF9A825),
                                uncheckedThumbColor = Color.Gray,
                                uncheckedTrackColor = Color(0xFF383854)
                            )
                        )
                    }
                }

                Spacer(Modifier.height(20.dp))

                SettingsCard {
                    SettingsSectionHeader("Security")
                    PremiumPasswordField(
                        label = "Current Password",
                        value = currentPassword,
                        onValueChange = { currentPassword = it }
                    )
                    Spacer(Modifier.height(16.dp))
                    PremiumPasswordField(
                        label = "New Password",
                        value = newPassword,
                        onValueChange = { newPassword = it }
                    )
                    Spacer(Modifier.height(12.dp))
                    // Both password fields must be non-blank before the confirmation prompt opens.
                    // Otherwise a short toast asks for them. No other check, such as length or
                    // equality, is made here.
                    Button(
                        onClick = {
                            if (currentPassword.isBlank() || newPassword.isBlank()) {
                                Toast.makeText(context, "Enter your current and new password", Toast.LENGTH_SHORT).show()
                            } else {
                                showLogoutPrompt = "password"
                            }
                        },
                        modifier = Modifier.fillMaxWidth().height(48.dp),
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFF97316).copy(alpha = 0.15f)),
                        border = BorderStroke(1.dp, Color(0xFFF97316).copy(alpha = 0.3f))
                    ) {
                        Text("Update Password", color = Color(0xFFF97316), fontSize = 13.sp, fontWeight = FontWeight.Bold)
                    }
                }

                Spacer(Modifier.height(40.dp))
            }
        }
    }
}

/**
 * Wraps its content in a rounded, translucent card with a faint border, laid out as a padded
 * Column so callers can stack items with ColumnScope modifiers such as weight.
 */
@Composable
fun SettingsCard(content: @Composable ColumnScope.() -> Unit) {
    Surface(
        color = Color(0xFF161720).copy(alpha = 0.6f),
        shape = RoundedCornerShape(28.dp),
        modifier = Modifier.fillMaxWidth().border(1.dp, Color(0xFF2D2E3A).copy(alpha = 0.5f), RoundedCornerShape(28.dp))
    ) {
        Column(modifier = Modifier.padding(20.dp), content = content)
    }
}

/**
 * Orange section title with a fixed 20dp gap below, used as the first item in each SettingsCard.
 */
@Composable
fun SettingsSectionHeader(title: String) {
    Text(
        text = title,
        modifier = Modifier.padding(bottom = 20.dp),
        color = Color(0xFFF97316),
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold
    )
}

/**
 * Labelled single-line text input with a leading icon. The orange action button under it is shown
 * only when enabled is true, and supportingText adds a small caption when it is not null. Disabled
 * fields grey their text and cannot be edited. The value always comes from the caller, so edits
 * show only when onValueChange updates the caller's state.
 */
@Composable
fun PremiumField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    onActionClick: () -> Unit,
    actionLabel: String,
    iconRes: Int,
    enabled: Boolean = true,
    supportingText: String? = null
) {
    Column {
        Text(label, color = Color(0xFF9CA3AF), fontSize = 12.sp, fontWeight = FontWeight.Medium)
        Spacer(Modifier.height(8.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(64.dp)
                .background(Color(0xFF0F1016), RoundedCornerShape(16.dp))
                .border(1.dp, Color(0xFF2D2E3A), RoundedCornerShape(16.dp))
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painterResource(iconRes),
                null,
                modifier = Modifier.size(20.dp),
                tint = Color(0xFF4B5563)
            )
            Spacer(Modifier.width(16.dp))
            Box(modifier = Modifier.weight(1f)) {
                BasicTextField(
                    value = value,
                    onValueChange = onValueChange,
                    enabled = enabled,
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = TextStyle(color = if (enabled) Color.White else Color.Gray, fontSize = 16.sp),
                    singleLine = true,
                    cursorBrush = SolidColor(Color(0xFFF97316))
                )
            }
        }
        // Disabled fields show no action button, which is how the Email card becomes display-only.
        if (enabled) {
            Spacer(Modifier.height(12.dp))
            Button(
                onClick = onActionClick,
                modifier = Modifier.fillMaxWidth().height(48.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFF97316).copy(alpha = 0.15f)),
                border = BorderStroke(1.dp, Color(0xFFF97316).copy(alpha = 0.3f))
            ) {
                Text(actionLabel, color = Color(0xFFF97316), fontSize = 13.sp, fontWeight = FontWeight.Bold)
            }
        }
        if (supportingText != null) {
            Text(supportingText, modifier = Modifier.padding(start = 4.dp, top = 6.dp), color = Color(0xFF4B5563), fontSize = 11.sp)
        }
    }
}

@Composable
fun PremiumPasswordField(label: String, value: String, onValueChange: (String) -> Unit) {
    // Each call site keeps its own visibility flag, so showing the current password does not
    // reveal the new one.
    var passwordVisible by remember { mutableStateOf(false) }
    Column {
        Text(label, color = Color(0xFF9CA3AF), fontSize = 12.sp, fontWeight = FontWeight.Medium)
        Spacer(Modifier.height(8.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(64.dp)
                .background(Color(0xFF0F1016), RoundedCornerShape(16.dp))
                .border(1.dp, Color(0xFF2D2E3A), RoundedCornerShape(16.dp))
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(painterResource(R.drawable.ic_lock), null, modifier = Modifier.size(20.dp), tint = Color(0xFF4B5563))
            Spacer(Modifier.width(16.dp))
            Box(modifier = Modifier.weight(1f)) {
                // Masks the text with PasswordVisualTransformation unless visibility is toggled
                // on. The transformation changes only the display, and the stored value stays as
                // typed.
                BasicTextField(
                    value = value,
                    onValueChange = onValueChange,
                    visualTransformation = if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation(),
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = TextStyle(color = Color.White, fontSize = 16.sp),
                    singleLine = true,
                    cursorBrush = SolidColor(Color(0xFFF97316))
                )
            }
            // Flips only this field's visibility. The icon shows the matching open or crossed-out
            // eye.
            IconButton(onClick = { passwordVisible = !passwordVisible }) {
                Icon(
                    painterResource(if (passwordVisible) R.drawable.ic_visibility else R.drawable.ic_visibility_off),
                    null,
                    modifier = Modifier.size(20.dp),
                    tint = Color(0xFF4B5563)
                )
            }
        }
    }
}
