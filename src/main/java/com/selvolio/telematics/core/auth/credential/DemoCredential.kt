package com.selvolio.telematics.core.auth.credential

/**
 * Demo session: no account, every module right granted.
 */
class DemoCredential : AuthCredential(2) {
    val userRights = "TLM03:4 TLM08:3 TLM09:5 TLM12:1"

    override fun hasValidCredential() = true
}
