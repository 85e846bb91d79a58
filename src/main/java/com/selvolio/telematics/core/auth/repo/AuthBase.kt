package com.selvolio.telematics.core.auth.repo

import com.selvolio.telematics.core.auth.AuthLoginResult
import com.selvolio.telematics.core.auth.AuthRefreshResult
import com.selvolio.telematics.core.auth.credential.AuthCredential
import com.selvolio.telematics.core.auth.rights.UserRightsBase

/**
 * Session contract: credential state plus the suspending login, refresh, autoLogin and logout
 * operations.
 */
interface AuthBase {
    val token: String?

    /** Indicates whether there are authentication credentials*/
    fun hasCredential(): Boolean

    /** Corresponds to authenticated user names. Eg, driver name, vehicle plate number, etc */
    val userName: String?

    /** Type of token provided */
    val credentialType: Int?
    val isDemo: Boolean
    val isLogin: Boolean
    val name: String?
    val email: String?
    val accountNumber: String?
    val ssoId: String?
    val credential: AuthCredential?
    val userRights: UserRightsBase?

    suspend fun login(authCredential: AuthCredential?): AuthLoginResult

    /**
     * @param immediately indicates whether all automations should cease immediately
     * instead of waiting for any on-going automation before stopping
     */
    suspend fun logout(immediately: Boolean = true)
    /**
     * The listener is called when the session expires, replacing any earlier one.
     */
    fun setOnExpiredSessionListener(listener: () -> Unit)
    /**
     * The flags control whether automatic refresh is rescheduled.
     */
    suspend fun refresh(restartAutomaticRefresh: Boolean): AuthRefreshResult
    suspend fun autoLogin(automaticRefresh: Boolean): AuthLoginResult
    fun clear()
}
