package com.selvolio.telematics.core.auth.credential

/**
 * Credential Auth logs in with; stored as JSON with its type (0 dispatcher, 1 driver, 2 demo).
 */
abstract class AuthCredential(val type: Int) {
    abstract fun hasValidCredential(): Boolean
}
