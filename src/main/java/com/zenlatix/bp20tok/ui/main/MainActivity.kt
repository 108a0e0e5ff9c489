/*
 * Starts the app: the activity builds one SessionManager and one AuthRepository and hands them to
 * BP20TokApp, which switches between sign-in, home, account settings and orders. Signed-in state,
 * current screen, theme and language live as state at the top, and child screens change them only
 * through callbacks. Language is applied by overriding the context, configuration and layout
 * direction for everything below; theme is applied by choosing a light or dark Material color
 * scheme. Logout runs in the top-level scope, and its callback marks the user signed out and
 * resets the screen to home.
 */
package com.zenlatix.bp20tok.ui.main

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.zenlatix.bp20tok.data.AuthRepository
import com.zenlatix.bp20tok.data.local.SessionManager
import kotlinx.coroutines.launch
import java.util.Locale

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built before any screen, so its init has loaded the stored token into RetrofitClient
        // before the first request.
        val sessionManager = SessionManager(this)
        val authRepository = AuthRepository(sessionManager)
        setContent { BP20TokApp(sessionManager, authRepository) }
    }
}

/**
 * The screens reachable while signed in; Home is also where a sign-out leaves the next sign-in.
 */
private enum class Screen { Home, AccountSettings, Orders }

/**
 * Signed out: the sign-in screen. Signed in: home, or the screen it opened. Theme and language
 * come from SessionManager and apply at once when changed.
 */
@Composable
private fun BP20TokApp(sessionManager: SessionManager, authRepository: AuthRepository) {
    var themeMode by remember { mutableStateOf(sessionManager.getThemeMode()) }
    var language by remember { mutableStateOf(sessionManager.getLanguage()) }
    // A stored profile counts as signed in, so a session saved earlier skips the sign-in screen on
    // restart.
    var signedIn by remember { mutableStateOf(sessionManager.getUserProfile() != null) }
    var screen by remember { mutableStateOf(Screen.Home) }
    // This scope outlives the screens, so a logout they ask for finishes after they are gone.
    val scope = rememberCoroutineScope()
    // LogoutOnSuccess is given the reset as a callback, and its returned value is run inside the
    // coroutine.
    val onLogoutRequired: () -> Unit = {
        scope.launch { LogoutOnSuccess(authRepository) { signedIn = false; screen = Screen.Home }() }
    }

    val baseConfiguration = LocalConfiguration.current
    val context = LocalContext.current
    // Rebuilt only when the system configuration or the chosen language changes; setLocale also
    // sets the layout direction from the locale, so ar gives right-to-left.
    val configuration = remember(baseConfiguration, language) {
        Configuration(baseConfiguration).apply { setLocale(Locale.forLanguageTag(language)) }
    }
    // Screens read strings through LocalContext, so this context makes stringResource follow the
    // chosen language rather than the device's.
    val localizedContext = remember(configuration) { context.createConfigurationContext(configuration) }
    CompositionLocalProvider(
        LocalContext provides localizedContext,
        LocalConfiguration provides configuration,
        LocalLayoutDirection provides
            if (configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) LayoutDirection.Rtl else LayoutDirection.Ltr
    ) {
        // Any value other than dark or light, system included, follows the device setting.
        val dark = when (themeMode) {
            "dark" -> true
            "light" -> false
            else -> isSystemInDarkTheme()
        }
        MaterialTheme(colorScheme = if (dark) darkColorScheme() else lightColorScheme()) {
            Surface(Modifier.fillMaxSize()) {
                // Back returns to home from a sub-screen; on home, or when signed out, it falls
                // through to the activity's default handling.
                BackHandler(enabled = signedIn && screen != Screen.Home) { screen = Screen.Home }
                when {
                    // This is checked first, so signing out shows sign-in whatever screen was
                    // open.
                    !signedIn -> SignInScreen(authRepository) { signedIn = true }
                    screen == Screen.AccountSettings ->
                        AccountSettingsScreen(onBackClick = { screen = Screen.Home }, onLogoutRequired = onLogoutRequired)
                    screen == Screen.Orders -> OrdersScreen(onBackClick = { screen = Screen.Home })
                    else -> HomeScreen(
                        sessionManager = sessionManager,
                        authRepository = authRepository,
                        themeMode = themeMode,
                        language = language,
                        onThemeChange = { sessionManager.setThemeMode(it); themeMode = it },
                        onLanguageChange = { sessionManager.setLanguage(it); language = it },
                        onAccountSettingsClick = { screen = Screen.AccountSettings },
                        onDealsClick = { screen = Screen.Orders },
                        onLogoutRequired = onLogoutRequired
                    )
                }
            }
        }
    }
}

/**
 * Collects credentials and calls AuthRepository.login, which saves the session before onSignedIn
 * runs, so home then finds the stored profile.
 */
@Composable
private fun SignInScreen(authRepository: AuthRepository, onSignedIn: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var username by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var isLoading by remember { mutableStateOf(false) }
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically)
    ) {
        Text("Sign in", style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)
        OutlinedTextField(
            value = username,
            onValueChange = { username = it },
            label = { Text("Username") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        OutlinedTextField(
            value = password,
            onValueChange = { password = it },
            label = { Text("Password") },
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            modifier = Modifier.fillMaxWidth()
        )
        // isLoading is set before launch, so a second tap can't start a second login; it is
        // cleared after either outcome.
        Button(
            onClick = {
                isLoading = true
                scope.launch {
                    // The username is trimmed but the password is sent exactly as typed; the
                    // button stays disabled until both are filled.
                    authRepository.login(username.trim(), password)
                        .onSuccess { onSignedIn() }
                        .onFailure { Toast.makeText(context, it.message ?: "Sign-in failed", Toast.LENGTH_LONG).show() }
                    isLoading = false
                }
            },
            enabled = !isLoading && username.isNotBlank() && password.isNotEmpty(),
            modifier = Modifier.fillMaxWidth()
        ) {
            Text("Sign In")
        }
    }
}
