/*
 * Logs out through the repository and then runs the success callback, which is skipped if logout
 * throws.
 */
package com.zenlatix.bp20tok.ui.main

import com.zenlatix.bp20tok.data.AuthRepository

class LogoutOnSuccess(
    private val authRepository: AuthRepository,
    private val onLogoutSuccess: () -> Unit
) {
    suspend operator fun invoke() {
        authRepository.logout()
        onLogoutSuccess()
    }
}
