/*
 * Builds the signed-in home from the stored profile: the TikTok profile fetched on entry, then the
 * account, password, activity and preference sections, and the dialogs they open. Every editable
 * value and dialog flag is created here and passed down as a MutableState, so sections and dialogs
 * share it and a change in one shows in the others. isLoading is shared as well; while it is true,
 * the sign-out prompt and OTP dialog ignore outside dismissal. None of this state survives leaving
 * the screen: coming back to home rebuilds it and fetches the profile again.
 */
package com.zenlatix.bp20tok.ui.main

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.zenlatix.bp20tok.R
import com.zenlatix.bp20tok.data.AuthRepository
import com.zenlatix.bp20tok.data.TikTokRepository
import com.zenlatix.bp20tok.data.local.SessionManager
import com.zenlatix.bp20tok.domain.model.TaskCompletion
import com.zenlatix.bp20tok.domain.model.TikTokProfile

/**
 * The signed-in home: the TikTok profile, the account sections and the settings lists. It owns
 * the states those sections take.
 */
@Composable
fun HomeScreen(
    sessionManager: SessionManager,
    authRepository: AuthRepository,
    themeMode: String,
    language: String,
    onThemeChange: (String) -> Unit,
    onLanguageChange: (String) -> Unit,
    onAccountSettingsClick: () -> Unit,
    onDealsClick: () -> Unit,
    onLogoutRequired: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val userProfile = remember { sessionManager.getUserProfile() }
    var profileResult by remember { mutableStateOf<Result<TikTokProfile>?>(null) }
    // Keyed on the remembered profile, so the fetch runs once while the screen stays; with no
    // stored profile it asks for an empty handle.
    LaunchedEffect(userProfile) {
        profileResult = TikTokRepository().fetchProfile(userProfile?.tiktokUsername ?: "")
    }

    // Prefilled from the stored profile, so the forms start with the current handle and email.
    val username = remember { mutableStateOf(userProfile?.tiktokUsername ?: "") }
    val email = remember { mutableStateOf(userProfile?.email ?: "") }
    val currentPassword = remember { mutableStateOf("") }
    val newPassword = remember { mutableStateOf("") }
    // Non-null shows the sign-out prompt, and its text is placed into the prompt's sentence.
    val showLogoutPrompt = remember { mutableStateOf<String?>(null) }
    val isLoading = remember { mutableStateOf(false) }
    val targetEmail = remember { mutableStateOf("") }
    val otpCode = remember { mutableStateOf("") }
    val showOtpDialog = remember { mutableStateOf(false) }
    val showHistory = remember { mutableStateOf(false) }
    val isLoadingHistory = remember { mutableStateOf(false) }
    val completedTasks = remember { mutableStateOf(emptyList<TaskCompletion>()) }
    val showLanguageDialog = remember { mutableStateOf(false) }
    val showThemeDialog = remember { mutableStateOf(false) }

    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp)) {
        val profile = profileResult?.getOrNull()
        // null means still loading; a failure shows its message, or nothing if it has none; only a
        // success shows name, handle and counts.
        when {
            profileResult == null -> CircularProgressIndicator()
            profile == null -> Text(profileResult?.exceptionOrNull()?.message ?: "", color = MaterialTheme.colorScheme.error)
            else -> {
                Text(profile.nickname, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
                Text("@${profile.uniqueId}", color = PremiumOrange)
                // The counts are shown as the profile's text, without formatting.
                Text(
                    "${profile.followerCount} followers · ${profile.followingCount} following · " +
                        "${profile.videoCount} videos · ${profile.diggCount} likes",
                    fontSize = 13.sp
                )
            }
        }
        Spacer(Modifier.height(20.dp))
        // username and showLogoutPrompt are the same objects that the sign-out prompt's confirm
        // button receives, so it sees what was typed here.
        SettingsCard { TikTokProfileSection(username, showLogoutPrompt) }
        Spacer(Modifier.height(20.dp))
        SettingsCard {
            SecurityEmailSection(userProfile, context, scope, authRepository, email, isLoading, targetEmail, otpCode, showOtpDialog)
        }
        Spacer(Modifier.height(20.dp))
        SettingsCard { PasswordManagementSection(context, currentPassword, newPassword, showLogoutPrompt) }
        Spacer(Modifier.height(20.dp))

        // Activity settings need the loaded profile, so they stay hidden while loading and after a
        // failed fetch.
        if (profile != null) {
            with(ActivitySettingsContent(scope, profile, onAccountSettingsClick, onDealsClick, showHistory, isLoadingHistory, completedTasks)) {
                SettingsSection()
            }
        }
        // The history flag, loading flag and list are the same states handed to the activity
        // section above.
        if (showHistory.value) {
            when {
                isLoadingHistory.value -> CircularProgressIndicator()
                completedTasks.value.isEmpty() -> Text("No completed tasks.")
                else -> completedTasks.value.forEach {
                    // The reward gets two decimals after a literal dollar sign, so 0.5 becomes
                    // +$0.50.
                    Text("${it.taskType} · +$${"%.2f".format(it.reward)} · ${it.completedAt}", fontSize = 13.sp)
                }
            }
        }
        with(PreferencesSettingsContent(language, scope, authRepository, context, showLanguageDialog, showThemeDialog, sessionManager)) {
            SettingsSection()
        }
    }

    if (showLogoutPrompt.value != null) {
        AlertDialog(
            onDismissRequest = { if (!isLoading.value) showLogoutPrompt.value = null },
            title = { Text("Sign out to save") },
            text = { Text("Saving your new ${showLogoutPrompt.value} signs you out. Sign in again with your updated credentials.") },
            confirmButton = {
                AccountSettingsContent(
                    scope, authRepository, context, onLogoutRequired, isLoading, showLogoutPrompt,
                    username, currentPassword, newPassword
                )
            },
            dismissButton = { TextButton(onClick = { showLogoutPrompt.value = null }) { Text("Cancel") } }
        )
    }
    if (showOtpDialog.value) {
        Dialog(onDismissRequest = { if (!isLoading.value) showOtpDialog.value = false }) {
            // The returned value is called at once to emit the OTP dialog's content.
            AccountSettingsSurfaceContent(
                scope, authRepository, context, onLogoutRequired, targetEmail, otpCode, isLoading, showOtpDialog
            )()
        }
    }
    if (showLanguageDialog.value) {
        AlertDialog(
            onDismissRequest = { showLanguageDialog.value = false },
            title = { Text(stringResource(R.string.pref_language)) },
            text = {
                Column {
                    // Only en and ar are offered, the two values that SessionManager.getLanguage
                    // documents.
                    listOf("en" to "English", "ar" to "Arabic").forEach { (code, label) ->
                        TextButton(onClick = { onLanguageChange(code); showLanguageDialog.value = false }) { Text(label) }
                    }
                }
            },
            confirmButton = {}
        )
    }
    if (showThemeDialog.value) {
        Dialog(onDismissRequest = { showThemeDialog.value = false }) {
            Surface(shape = RoundedCornerShape(24.dp)) {
                // The trailing lambda is how the content closes the dialog.
                ThemeSelectionDialogContent(themeMode, onThemeChange) { showThemeDialog.value = false }
            }
        }
    }
}
