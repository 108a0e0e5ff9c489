/*
 * Wraps each account request in call, which runs it on the IO dispatcher, turns exceptions into a
 * failed Result and hands the result back on the main thread. An HTTP error becomes a failure
 * whose message is the server's JSON message when one parses. login and logout keep SessionManager
 * in step with the server, so the token RetrofitClient sends follows the session. The overloads
 * that take plain strings build the request objects and fold the Result into AuthResult for the
 * screens.
 */
package com.zenlatix.bp20tok.data

import com.google.gson.Gson
import com.zenlatix.bp20tok.data.local.SessionManager
import com.zenlatix.bp20tok.data.network.RetrofitClient
import com.zenlatix.bp20tok.domain.model.MessageResponse
import com.zenlatix.bp20tok.domain.model.SendOtpRequest
import com.zenlatix.bp20tok.domain.model.UpdateEmailRequest
import com.zenlatix.bp20tok.domain.model.UpdatePasswordRequest
import com.zenlatix.bp20tok.domain.model.UpdateUsernameRequest
import com.zenlatix.bp20tok.domain.model.UserProfile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * Account calls. Failures carry the server's message when it sent one.
 */
class AuthRepository(private val sessionManager: SessionManager) {

    /**
     * A getter, so each use reads RetrofitClient.apiService at that moment rather than a copy
     * taken at construction.
     */
    private val api get() = RetrofitClient.apiService

    suspend fun login(username: String, password: String): Result<UserProfile> = call {
        val res = api.login(mapOf("username" to username, "password" to password))
        // Saving runs inside call, so it happens only when the request succeeded; it also sets
        // RetrofitClient.authToken, so the next request is already authenticated.
        sessionManager.saveSession(res.token, res.user)
        sessionManager.setNotificationsEnabled(res.notificationsEnabled)
        res.user
    }

    /** Ends the session on the server when it can be reached; the stored session is always cleared. */
    suspend fun logout() {
        // The Result is dropped, so a failed server logout still goes on to the clear below.
        call { api.logout() }
        sessionManager.clearSession()
    }

    suspend fun updateUsername(request: UpdateUsernameRequest): Result<String> =
        call { api.updateUsername(request).message }

    /** The current password confirms the change; the server checks it. */
    suspend fun updateUsername(username: String, currentPassword: String): AuthResult =
        updateUsername(UpdateUsernameRequest(username, currentPassword)).toAuthResult()

    suspend fun updatePassword(request: UpdatePasswordRequest): Result<String> =
        call { api.updatePassword(request).message }

    suspend fun updatePassword(currentPassword: String, newPassword: String): AuthResult =
        updatePassword(UpdatePasswordRequest(currentPassword, newPassword)).toAuthResult()

    suspend fun sendEmailOtp(request: SendOtpRequest): Result<String> =
        call { api.sendEmailOtp(request).message }

    suspend fun updateEmail(request: UpdateEmailRequest): Result<String> =
        call { api.updateEmail(request).message }

    /**
     * Success maps to OtpVerificationSuccess rather than Success, so a screen can tell an OTP
     * check from an update.
     */
    suspend fun verifyLoginOtp(email: String, otpCode: String): AuthResult =
        call { api.verifyLoginOtp(mapOf("email" to email, "otp_code" to otpCode)) }
            .fold({ AuthResult.OtpVerificationSuccess }, { AuthResult.Error(it.message ?: "Verification failed") })

    /**
     * The local flag changes only after the server accepted the change: also runs once message has
     * been read, and an exception skips it.
     */
    suspend fun updateUserSettings(notificationsEnabled: Boolean): Result<String> = call {
        api.updateUserSettings(mapOf("notifications_enabled" to notificationsEnabled)).message
            .also { sessionManager.setNotificationsEnabled(notificationsEnabled) }
    }

    private fun Result<String>.toAuthResult(): AuthResult =
        fold({ AuthResult.Success }, { AuthResult.Error(it.message ?: "Update failed") })

    private suspend fun <T> call(block: suspend () -> T): Result<T> {
        val result = withContext(Dispatchers.IO) {
            try {
                Result.success(block())
            } catch (e: HttpException) {
                val body = e.response()?.errorBody()?.string()
                // If the body is null, is not JSON or has no message field, this yields null and
                // the HTTP status text from e.message() is used instead; a 401 whose body is
                // {"message":"Wrong password"} fails with Wrong password.
                val message = runCatching { Gson().fromJson(body, MessageResponse::class.java).message }.getOrNull()
                Result.failure(Exception(message ?: e.message()))
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
        // The screens toast the outcome, which needs the main thread: hand it back there.
        return withContext(Dispatchers.Main) { result }
    }
}
