/*
 * Persists the token, the profile as Gson JSON and the app settings in one private
 * SharedPreferences file. It copies the token into RetrofitClient.authToken on construction, save
 * and clear. A stored profile is what the app treats as being signed in. Writes use apply, so the
 * in-memory value changes at once and the disk write follows.
 */
package com.zenlatix.bp20tok.data.local

import android.content.Context
import com.google.gson.Gson
import com.zenlatix.bp20tok.data.network.RetrofitClient
import com.zenlatix.bp20tok.domain.model.UserProfile

/**
 * The signed-in session and the app's settings, in SharedPreferences. The stored token is handed
 * to RetrofitClient, so requests carry it from the app's start on.
 */
class SessionManager(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("bp20tok_session", Context.MODE_PRIVATE)
    private val gson = Gson()

    init {
        // Each new instance resets the shared token to the stored one, so an instance must be
        // built before the first request.
        RetrofitClient.authToken = prefs.getString(KEY_TOKEN, null)
    }

    fun saveSession(token: String, profile: UserProfile) {
        prefs.edit().putString(KEY_TOKEN, token).putString(KEY_PROFILE, gson.toJson(profile)).apply()
        RetrofitClient.authToken = token
    }

    fun clearSession() {
        // Only the token and profile go; the notification, theme and language choices survive
        // sign-out.
        prefs.edit().remove(KEY_TOKEN).remove(KEY_PROFILE).apply()
        RetrofitClient.authToken = null
    }

    fun getUserProfile(): UserProfile? =
        prefs.getString(KEY_PROFILE, null)?.let { gson.fromJson(it, UserProfile::class.java) }

    /**
     * Stays on until a login or a settings change stores a value.
     */
    fun isNotificationsEnabled(): Boolean = prefs.getBoolean(KEY_NOTIFICATIONS, true)

    fun setNotificationsEnabled(enabled: Boolean) = prefs.edit().putBoolean(KEY_NOTIFICATIONS, enabled).apply()

    /** "system", "light" or "dark" */
    fun getThemeMode(): String = prefs.getString(KEY_THEME, "system") ?: "system"

    fun setThemeMode(mode: String) = prefs.edit().putString(KEY_THEME, mode).apply()

    /** "en" or "ar" */
    fun getLanguage(): String = prefs.getString(KEY_LANGUAGE, "en") ?: "en"

    fun setLanguage(language: String) = prefs.edit().putString(KEY_LANGUAGE, language).apply()

    private companion object {
        const val KEY_TOKEN = "token"
        const val KEY_PROFILE = "user_profile"
        const val KEY_NOTIFICATIONS = "notifications_enabled"
        const val KEY_THEME = "theme_mode"
        const val KEY_LANGUAGE = "language"
    }
}
