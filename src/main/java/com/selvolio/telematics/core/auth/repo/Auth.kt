/*
 * Holds the signed-in session: the chosen credential, access and refresh JWTs, the user rights
 * decoded from the access token, and the isLogin and isDemo flags. login routes a credential to a
 * demo, dispatcher or two-step driver sign-in, and each fills the tokens and rights on success.
 * refresh later renews the tokens under a mutex, falling back to a full login and finally to the
 * expired-session listener. Shared preferences hold the credential and tokens, and a periodic
 * TokenRefreshWorker is enqueued or cancelled along with the session.
 */
package com.selvolio.telematics.core.auth.repo

import androidx.work.WorkManager
import com.selvolio.telematics.core.auth.AuthLoginResult
import com.selvolio.telematics.core.auth.AuthRefreshResult
import com.selvolio.telematics.core.auth.credential.AuthCredential
import com.selvolio.telematics.core.auth.credential.DemoCredential
import com.selvolio.telematics.core.auth.credential.DispatcherCredential
import com.selvolio.telematics.core.auth.credential.DriverCredential
import com.selvolio.telematics.core.auth.preference.AuthPreference
import com.selvolio.telematics.core.auth.request.LoginDriverBody
import com.selvolio.telematics.core.auth.request.RefreshLoginDriverRequest
import com.selvolio.telematics.core.auth.response.ErrorResponse
import com.selvolio.telematics.core.auth.rights.UserRights
import com.selvolio.telematics.core.auth.rights.UserRightsBase
import com.selvolio.telematics.core.auth.service.AuthApiService
import com.selvolio.telematics.core.auth.service.AuthApiService2
import com.selvolio.telematics.core.auth.token.Jwt
import com.selvolio.telematics.core.auth.worker.TokenRefreshWorker
import com.selvolio.telematics.core.manager.service.ConnectivityServiceManager
import com.selvolio.telematics.core.util.ext.isInternalServerError
import com.selvolio.telematics.core.util.ext.isOkAndNonNull
import com.selvolio.telematics.core.util.ext.toJson
import com.selvolio.telematics.core.util.ext.toObject
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.ResponseBody

class Auth(
    private val api: AuthApiService,
    private val api2: AuthApiService2,
    private val authPreference: AuthPreference,
    private val connectivityServiceManager: ConnectivityServiceManager,
    private val workManager: WorkManager?
) : AuthBase {
    /**
     * Invoked by refresh when the session cannot be renewed, after isLogin is turned off and
     * before the refresh worker is cancelled.
     */
    private var expiredSessionListener: (() -> Unit)? = null
    override var isDemo = false
        private set
    override var isLogin = false
        private set
    /**
     * Serialises refresh and logout. login does not take it, so refresh can call login while
     * holding this lock without deadlocking on the non-reentrant Mutex.
     */
    private val mutex = Mutex()
    override var credential: AuthCredential? = null
        private set

    /**
     * Both tokens start as null and are only filled by a successful login or refresh; saved token
     * values are written to preferences but not read back here.
     */
    private var accessToken: Jwt? = null
    private var refreshToken: Jwt? = null

    override var userRights: UserRightsBase? = null
        private set

    /**
     * Raw access token string, or null before login and in demo mode.
     */
    override val token: String? get() = accessToken?.token()

    /**
     * False when there is no credential, because null compares unequal to true.
     */
    override fun hasCredential(): Boolean = credential?.hasValidCredential() == true
    /**
     * A demo session reports "0", a driver reports its user's ssoId, and a dispatcher or no
     * credential falls back to the access token's sub claim.
     */
    override val ssoId: String?
        get() = credential.let {
            when {
                it is DemoCredential -> "0"
                it is DriverCredential -> it.user?.ssoId
                else -> accessToken?.payload()?.sub
            }
        }

    /**
     * Outside demo mode these come from the access token's payload claims and stay null until a
     * login or refresh sets the token.
     */
    override val userName: String? get() = if (isDemo) "demo" else accessToken?.payload()?.usr
    override val name: String? get() = if (isDemo) "Demo" else accessToken?.payload()?.name
    override val email: String? get() = if (isDemo) "demo@fleet.example" else accessToken?.payload()?.email
    override val accountNumber: String? get() = if (isDemo) "0" else accessToken?.payload()?.accountNumber
    override val credentialType: Int? get() = credential?.type

    /**
     * Restores only the credential: saved type 0 maps to DispatcherCredential, types 1 and 2 both
     * map to DriverCredential, and a missing key (-1) or any other type leaves it null.
     */
    init {
        val savedCredential = authPreference.sharedPreferences.getString(CREDENTIAL, null)
        val savedType = authPreference.sharedPreferences.getInt(CREDENTIAL_TYPE, -1)
        credential = when (savedType) {
            0 -> savedCredential?.toObject(DispatcherCredential::class.java)
            1 -> savedCredential?.toObject(DriverCredential::class.java)
            2 -> savedCredential?.toObject(DriverCredential::class.java)
            else -> null
        }
        accessToken = null
        refreshToken = null
        // Since accessToken was just cleared, rights are built from a null token until the first
        // login.
        userRights = UserRights(accessToken?.token())
    }

    override fun setOnExpiredSessionListener(listener: () -> Unit) {
        expiredSessionListener = listener
    }

    /**
     * Runs on the IO dispatcher and returns an error result instead of throwing for offline,
     * missing or failed sign-ins.
     */
    override suspend fun login(authCredential: AuthCredential?):  AuthLoginResult = withContext(Dispatchers.IO) {
        // Stored before routing, even when the sign-in then fails, so autoLogin and refresh can
        // retry with the same credential.
        credential = authCredential
        return@withContext when {
            authCredential is DemoCredential -> loginAsDemo()
            // The demo case is checked first so it works offline; code 0 is what refresh treats as
            // a temporary failure.
            connectivityServiceManager.isConnected().not() -> {
                AuthLoginResult.Error(0, "Check your internet")
            }
            authCredential is DispatcherCredential -> loginAsDispatcher(authCredential)
            authCredential is DriverCredential -> loginAsDriver(authCredential)
            else -> AuthLoginResult.Error(-1, "No valid credential")
        }
    }

    /**
     * Replays login with whatever credential is currently held, including one restored from
     * preferences by the constructor.
     */
    override suspend fun autoLogin(automaticRefresh: Boolean): AuthLoginResult {
        return withContext(Dispatchers.IO) {
            login(credential)
        }
    }

    private suspend fun loginAsDispatcher(credential: DispatcherCredential?): AuthLoginResult {
        return try {
            // Thrown here so the catch below turns it into Error(0, message).
            if (credential == null || !credential.hasValidCredential()) {
                throw Exception("No valid credential")
            }
            val res = api.login(userName = credential.userName, password = credential.password)
            // A usable token pair makes the session live and derives rights from the access
            // token's binaryRights claim.
            return if (res.isOkAndNonNull()) {
                isLogin = true
                isDemo = false
                accessToken = Jwt(res.body()!!.accessToken)
                refreshToken = Jwt(res.body()!!.refreshToken)
                userRights = UserRights(accessToken?.payload()?.binaryRights)
                // Only a localLogin credential is persisted, with both tokens, so it can be
                // restored on the next start.
                if (credential.localLogin) saveCredentials()
                if (credential.commitUserChange) {
                    TokenRefreshWorker.enqueuePeriodic(workManager)
                }
                AuthLoginResult.Success
            } else if (res.isInternalServerError()) {
                val message = parseError(res.errorBody())
                AuthLoginResult.Error(res.code(), message)
            } else {
                // Any other failure, such as rejected credentials, wipes the credential, tokens,
                // preferences and refresh worker.
                clear()
                val message = parseError(res.errorBody())
                AuthLoginResult.Error(res.code(), message)
            }
        } catch (e: Exception) {
            AuthLoginResult.Error(0, e.message)
        }
    }

    private suspend fun loginAsDriver(credential: DriverCredential?): AuthLoginResult {
        return try {
            if (credential == null || !credential.hasValidCredential()) {
                throw Exception("No valid credential")
            }
            // Driver sign-in takes two calls: a temporary token fetched with the user id and sync
            // token, then the real login with that token and the PIN.
            val res = api2.getTemporaryLoginDriverToken(
                userId = credential.user?.id,
                syncAccessToken = credential.syncToken!!
            )
            if (res.isOkAndNonNull()) {
                // A null pin, ssoId or syncToken throws a NullPointerException here, which the
                // catch reports as Error(0).
                val loginBody = LoginDriverBody(res.body()!!, credential.pin!!)
                val loginDriverResponse = api2.loginDriver(credential.user?.ssoId!!, loginBody)
                if (loginDriverResponse.isOkAndNonNull()) {
                    isLogin = true
                    isDemo = false
                    accessToken = Jwt(loginDriverResponse.body()!!.accessToken)
                    refreshToken = Jwt(loginDriverResponse.body()!!.refreshToken)
                    userRights = UserRights(accessToken?.payload()?.binaryRights)
                    if (credential.autoRefresh) {
                        TokenRefreshWorker.enqueuePeriodic(workManager)
                    }
                    return AuthLoginResult.Success
                } else if (loginDriverResponse.isInternalServerError()) {
                    val message = parseError(loginDriverResponse.errorBody())
                    return AuthLoginResult.Error(loginDriverResponse.code(), message)
                } else {
                    clear()
                    val message = parseError(loginDriverResponse.errorBody())
                    return AuthLoginResult.Error(loginDriverResponse.code(), message)
                }
            } else {
                // A failed first step returns the error without clearing any session state.
                AuthLoginResult.Error(res.code(), parseError(res.errorBody()))
            }
        } catch (e: Exception) {
            AuthLoginResult.Error(0, e.message)
        }
    }

    /**
     * Demo mode sets no tokens and leaves isLogin false, so refresh on a demo session returns
     * Error.
     */
    private fun loginAsDemo(): AuthLoginResult {
        val demoCredential = DemoCredential()
        credential = demoCredential
        userRights = UserRights(demoCredential.userRights)
        isLogin = false
        isDemo = true
        return AuthLoginResult.Success
    }

    /**
     * With immediately false, rights, credential and preferences are dropped but the in-memory
     * tokens and refresh worker are left as they are; with true, clear also nulls the tokens and
     * cancels the worker.
     */
    override suspend fun logout(immediately: Boolean) {
        mutex.withLock {
            isLogin = false
            isDemo = false
            if (immediately.not()) {
                userRights = null
                credential = null
                authPreference.clear()
            } else {
                clear()
            }
        }
    }

    /**
     * Success means a usable token, Failed means a temporary problem where the session is kept,
     * and Error means the session is over.
     */
    override suspend fun refresh(restartAutomaticRefresh: Boolean): AuthRefreshResult = withContext(Dispatchers.IO) {
        return@withContext try {
            mutex.withLock {
                // Return early when logged out or while the access token is still valid
                if (isLogin.not()) {
                    return@withContext AuthRefreshResult.Error
                }
                // A missing access token compares as null, not false, so it falls through to a
                // network refresh.
                if (accessToken?.isExpired() == false) {
                    return@withContext AuthRefreshResult.Success
                }
                // Any credential other than dispatcher or driver yields no response, which is
                // handled like a failed refresh.
                val res = when(val cre = credential) {
                    is DispatcherCredential -> {
                        api.refreshToken(refreshToken = refreshToken?.token())
                    }
                    is DriverCredential -> {
                        val refreshBody = RefreshLoginDriverRequest(refreshToken = refreshToken?.token())
                        api2.refreshDriverToken(ssoId = cre.user?.ssoId!!, refreshBody)
                    }
                    else -> null
                }
                if (res != null && res.isOkAndNonNull()) {
                    accessToken = Jwt(res.body()!!.accessToken)
                    refreshToken = Jwt(res.body()!!.refreshToken)
                    userRights = UserRights(accessToken?.payload()?.binaryRights)
                    // Only the tokens are rewritten; the saved credential and its type stay as
                    // they were.
                    updateCredentials()
                    if (restartAutomaticRefresh) {
                        TokenRefreshWorker.enqueuePeriodic(workManager)
                    }
                    return@withContext AuthRefreshResult.Success
                }
                // The refresh call failed but the refresh token still has time left, so the
                // session is kept for a later retry.
                if (refreshToken?.isExpired() == false) {
                    return@withContext AuthRefreshResult.Failed
                }
                // Without a credential to log in again with, the session ends here.
                if (hasCredential().not()) {
                    isLogin = false
                    expiredSessionListener?.invoke()
                    TokenRefreshWorker.cancel(workManager)
                    return@withContext AuthRefreshResult.Error
                }
                // Example: an expired refresh token with a valid driver credential re-runs the
                // whole two-step login; offline, that returns Error(0) and leads to Failed below.
                val loginResult = login(credential)
                if (loginResult is AuthLoginResult.Success) {
                    updateCredentials()
                    return@withContext AuthRefreshResult.Success
                }
                // Other codes, such as 401 from rejected credentials, fall through to end the
                // session.
                if (loginResult is AuthLoginResult.Error && loginResult.code == 0) {
                    return@withContext AuthRefreshResult.Failed
                }
                isLogin = false
                expiredSessionListener?.invoke()
                TokenRefreshWorker.cancel(workManager)
                return@withContext AuthRefreshResult.Error
            }
        } catch (e: Exception) {
            AuthRefreshResult.Failed
        }
    }

    /**
     * Ends the session completely and cancels the periodic refresh worker.
     */
    override fun clear() {
        isLogin = false
        isDemo = false
        TokenRefreshWorker.cancel(workManager)
        removeCredentials()
    }

    /**
     * Skipped when the credential is missing or reports itself invalid, so nothing partial is
     * saved.
     */
    private fun saveCredentials() {
        if (hasCredential()) {
            authPreference.save(
                hashMapOf(
                    CREDENTIAL to credential.toJson(),
                    CREDENTIAL_TYPE to credential?.type,
                    ACCESS_TOKEN to accessToken?.token(),
                    REFRESH_TOKEN to refreshToken?.token()
                )
            )
        }
    }

    /**
     * Writes only the two tokens and leaves the other preference keys untouched.
     */
    private fun updateCredentials() {
        authPreference.save(
            hashMapOf(
                ACCESS_TOKEN to accessToken?.token(),
                REFRESH_TOKEN to refreshToken?.token()
            )
        )
    }

    /**
     * Clears the in-memory state together with every saved preference.
     */
    private fun removeCredentials() {
        credential = null
        refreshToken = null
        accessToken = null
        userRights = null
        authPreference.clear()
    }

    /**
     * Returns the errorDescription of a JSON error body; a missing or malformed body is caught and
     * gives null.
     */
    private fun parseError(responseBody: ResponseBody?): String? {
        return try {
            val gson = Gson()
            val errorResponse: ErrorResponse? =
                gson.fromJson(responseBody?.charStream()!!, ErrorResponse::class.java)
            return errorResponse?.errorDescription
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Preference keys shared by the constructor and the save methods.
     */
    companion object {
        private const val TAG = "Auth"
        private const val ACCESS_TOKEN = "access_token"
        private const val REFRESH_TOKEN = "refresh_token"
        private const val CREDENTIAL = "credential"
        private const val CREDENTIAL_TYPE = "credential_type"
    }
}
