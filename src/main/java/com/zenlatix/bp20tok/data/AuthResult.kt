/*
 * The outcomes AuthRepository hands the screens: update success, OTP success, or an error text.
 */
package com.zenlatix.bp20tok.data

sealed class AuthResult {
    data object Success : AuthResult()
    data class Error(val message: String) : AuthResult()
    data object OtpVerificationSuccess : AuthResult()
}
