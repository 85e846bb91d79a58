package com.selvolio.telematics.core.auth

/**
 * Outcome of a login: code is the HTTP status, 0 when offline or failed before a response.
 */
sealed class AuthLoginResult {
    object Success : AuthLoginResult()
    data class Error(val code: Int, val message: String?) : AuthLoginResult()
}
