/*
 * Runs the automatic login behind the splash screen and exposes its progress as LiveData states.
 * login first registers for push, then checks for a saved credential and connectivity before
 * calling auto login, posting Loading at the start and a final Success or Error. Each early exit
 * posts an Error that asks for the login form. Analytics events are sent when the view model is
 * created, before the login call and on its outcome.
 */
package com.selvolio.telematics.ui.screen.splash

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvolio.telematics.R
import com.selvolio.telematics.core.auth.AuthLoginResult
import com.selvolio.telematics.core.auth.repo.AuthBase
import com.selvolio.telematics.core.manager.service.ConnectivityServiceManager
import com.selvolio.telematics.core.manager.session.AppUserStateManager
import com.selvolio.telematics.core.notification.pushyme.manager.PushyMeManagerBase
import com.selvolio.telematics.lib.exponea.ExponeaTracker
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SplashViewModel(
    private val auth: AuthBase,
    private val exponea: ExponeaTracker,
    private val pushyMeManager: PushyMeManagerBase,
    private val appUserStateManager: AppUserStateManager,
    private val connectivityServiceManager: ConnectivityServiceManager
) : ViewModel() {

    /**
     * States the splash activity reacts to; only an Error with loginForm true sends the user to
     * the login screen.
     */
    sealed class AutoLoginState {
        object Success : AutoLoginState()
        /**
         * message defaults to null, so the no-credential case reaches the login screen with no
         * text.
         */
        data class Error(val message: String? = null, val loginForm: Boolean) : AutoLoginState()
        object Loading : AutoLoginState()
    }

    /**
     * Kept so a new login call can cancel a still-running attempt, leaving at most one attempt
     * posting states.
     */
    private var loginJob: Job? = null
    private val state = MutableLiveData<AutoLoginState>()

    /**
     * Runs once per view model instance, which outlives activity recreation, so screen_shown is
     * not sent again on rotation.
     */
    init {
        trackOnCreate()
    }

    fun login(context: Context) {
        // onResume calls login on every resume, so without this cancel two attempts could
        // interleave their posted states.
        loginJob?.cancel()
        loginJob = viewModelScope.launch {
            // postValue dispatches on the main thread; if a newer value is posted before that
            // dispatch, observers receive only the newer one.
            state.postValue(AutoLoginState.Loading)

            val token = pushyMeManager.register()
            if (token.isNullOrEmpty()) {
                // A missing token does not stop the flow: the login continues and later states
                // follow this one.
                state.postValue(AutoLoginState.Error("PushyMe Failed", false))
            }

            // Without a stored credential there is nothing to auto login with, so the user is sent
            // to the form.
            if (!auth.hasCredential()) {
                state.postValue(AutoLoginState.Error(loginForm = true))
                return@launch
            }

            if (!connectivityServiceManager.isConnected()) {
                state.postValue(AutoLoginState.Error(context.getString(R.string.no_internet_connection), true))
                return@launch
            }

            trackLoginAttempt()
            // The true argument is passed straight to the auth repository; its meaning is defined
            // there.
            val result = auth.autoLogin(true)
            val newState = when (result) {
                is AuthLoginResult.Success -> {
                    trackLoginSuccess()
                    // After a successful auto login, the user state is set with false.
                    appUserStateManager.setUserLogin(false)
                    AutoLoginState.Success
                }
                is AuthLoginResult.Error -> {
                    trackLoginFail()
                    // Both null and empty server messages fall back to the generic
                    // server-unavailable string, so the login screen always gets some text.
                    if (result.message.isNullOrEmpty()) {
                        AutoLoginState.Error(context.getString(R.string.error_server_not_available), true)
                    } else {
                        AutoLoginState.Error(result.message, true)
                    }
                }
            }
            state.postValue(newState)
        }
    }

    /**
     * Exposed as read-only LiveData so only this view model can post states.
     */
    fun state(): LiveData<AutoLoginState> = state

    //------------------------------------------------------------------------------------------------------------------
    // EXPONEA
    //------------------------------------------------------------------------------------------------------------------

    fun trackOnCreate() {
        // Screen and action strings are passed as given to the tracker.
        exponea.track("screen_splash", "screen_shown")
    }

    private fun trackLoginAttempt() {
        exponea.track("login", "attempt")
    }

    private fun trackLoginSuccess() {
        exponea.track("login", "successful")
    }

    private fun trackLoginFail() {
        exponea.track("login", "unsuccessful")
    }
}
