package com.selvolio.telematics.core.auth.credential

/**
 * User name and password for the SSO. localLogin keeps them for the next start's autoLogin;
 * commitUserChange keeps the token refreshed in the background.
 */
class DispatcherCredential(
    val userName: String,
    val password: String,
    val localLogin: Boolean = false,
    val commitUserChange: Boolean = false
) : AuthCredential(0) {
    override fun hasValidCredential() = !userName.isNullOrEmpty() && !password.isNullOrEmpty()
}
