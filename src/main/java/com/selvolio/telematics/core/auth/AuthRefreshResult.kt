package com.selvolio.telematics.core.auth

/**
 * Outcome of a token refresh: Failed may be retried, Error ends the session.
 */
enum class AuthRefreshResult { Success, Failed, Error }
