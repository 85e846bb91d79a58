/*
 * Runs the login screen's sign-in flows and reports its user interactions to the ExponeaTracker.
 * Both login paths run on viewModelScope and pass a credential to AuthBase.login. On
 * AuthLoginResult.Success they record a success event and mark the user as logged in through
 * AppUserStateManager. Any other result records a failure event on the normal path only. The
 * caller's callback always gets the result last, after tracking and the login-state update.
 */
package com.selvolio.telematics.ui.screen.login

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvolio.telematics.core.auth.AuthLoginResult
import com.selvolio.telematics.core.auth.credential.DemoCredential
import com.selvolio.telematics.core.auth.credential.DispatcherCredential
import com.selvolio.telematics.core.auth.repo.AuthBase
import com.selvolio.telematics.core.manager.service.ConnectivityServiceManager
import com.selvolio.telematics.core.manager.session.AppUserStateManager
import com.selvolio.telematics.lib.exponea.ExponeaTracker
import kotlinx.coroutines.launch

class LoginViewModel(
	private val auth: AuthBase,
	private val exponea: ExponeaTracker,
	private val appUserStateManager: AppUserStateManager,
	private val connectivityServiceManager: ConnectivityServiceManager
) : ViewModel() {

	/**
	 * This runs once per ViewModel instance, so the screen_shown event and setupUser fire when the
	 * ViewModel is created, not on every screen redraw.
	 */
	init {
		Log.d("LoginViewModel", "Init")
		trackOnCreate()
	}

	fun login(userName: String, password: String, response: (AuthLoginResult) -> Unit) {
		// The response callback is invoked inside this coroutine, so if the ViewModel is cleared
		// while auth.login is still pending, the coroutine is cancelled and response may never
		// run.
		viewModelScope.launch {
			trackLoginAttempt(userName)
			val credential = DispatcherCredential(
				userName = userName,
				password = password,
				localLogin = true,
				commitUserChange = true
			)
			val result = auth.login(credential)
			if (result == AuthLoginResult.Success) {
				// A null ssoId is reported as an empty user_id, so the success event always has
				// all three properties.
				val ssoId = auth.ssoId.orEmpty()
				trackLoginSuccess(userName,ssoId)
				appUserStateManager.setUserLogin(true)
			} else {
				trackLoginFail(userName)
			}

			response(result)
		}
	}

	fun loginDemo(response: (AuthLoginResult) -> Unit) {
		viewModelScope.launch {
			val credential = DemoCredential()
			val result = auth.login(credential)
			if (result == AuthLoginResult.Success) {
				// Demo success is tracked with the fixed name "Demo" and id "0". A failed demo
				// login records no event but still reaches the callback.
				trackLoginSuccess("Demo","0")
				appUserStateManager.setUserLogin(true)
			}

			response(result)
		}
	}


	fun isNetworkConnected(): Boolean = connectivityServiceManager.isConnected()

	/**
	 * Track Exponea
	 */
	fun trackClickLogin() {
		exponea.track(
			eventType = "screen_login",
			key = "action_taken",
			value = "log_in"
		)
	}

	fun trackClickDemo() {
		exponea.track(
			eventType = "screen_login",
			key = "action_taken",
			value = "demo"
		)
	}

	fun trackFocusUserName() {
		exponea.track(
			eventType = "screen_login",
			key = "action_taken",
			value = "user_name"
		)
	}

	fun trackFocusPassword() {
		exponea.track(
			eventType = "screen_login",
			key = "action_taken",
			value = "password"
		)
	}

	private fun trackLoginAttempt(userName: String) {
		val properties = hashMapOf<String, String>(
			"status" to "attempt",
			"user_name" to userName
		)
		exponea.track(
			eventType = "login",
			properties = properties
		)
	}

	private fun trackLoginSuccess(userName: String, ssoId: String) {
		val properties = hashMapOf<String, String>(
			"status" to "successful",
			"user_name" to userName,
			"user_id" to ssoId
		)
		exponea.track(
			eventType = "login",
			properties = properties
		)
	}

	private fun trackLoginFail(userName: String) {
		val properties = hashMapOf<String, String>(
			"status" to "unsuccessful",
			"user_name" to userName
		)
		exponea.track(
			eventType = "login",
			properties = properties
		)
	}

	fun trackOnCreate() {
		exponea.track(
			eventType = "screen_login",
			key = "screen_shown"
		)
		exponea.setupUser()
	}

	fun trackShowLanguage() {
		exponea.track(
			eventType = "language",
			key = "screen_shown"
		)
	}
	fun trackCancelLanugage() {
		exponea.track(
			eventType = "language",
			key = "action_taken",
			value = "cancel"
		)
	}
	/**
	 * Property values must be non-null Strings, so a null language is sent as the literal text
	 * "null".
	 */
	fun trackConfirmLanguage(language : String?) {
		val properties = hashMapOf<String, String>(
			"action_taken" to "pick_language",
			"language" to (language ?: "null")
		)
		exponea.track(
			eventType = "language",
			properties = properties
		)
	}
}
