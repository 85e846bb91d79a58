/*
 * Starts and stops the socket, transport notification, push and connectivity services from two
 * flags, user login and app foreground, and calls subclass hooks after each change. A service that
 * needs both flags starts only once both are true, so it starts on whichever of setUserLogin or
 * setAppForeground comes second. Socket callbacks registered at construction run subscription and
 * a single pending reconnect job kept in socketJob.
 */
package com.selvolio.telematics.core.manager.session

import android.util.Log
import com.selvolio.telematics.core.auth.AuthRefreshResult
import com.selvolio.telematics.core.auth.repo.AuthBase
import com.selvolio.telematics.core.manager.service.ConnectivityServiceManager
import com.selvolio.telematics.core.notification.NotificationManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class AppUserStateManager(
    private val auth: AuthBase,
    private val notificationManager: NotificationManager,
    private val connectivityServiceManager: ConnectivityServiceManager
) {

    private companion object {
        private const val TAG = "AUSManager"
    }

    @Volatile
    private var isLogin = false

    @Volatile
    private var isAppForeground = false

    @Volatile
    private var isSocketIOReconnecting = false

    /**
     * The SupervisorJob is absent, so reconnect jobs share one parent Job; socketJob holds at most
     * one of them at a time.
     */
    private val scope = CoroutineScope(Dispatchers.Default + Job())
    private var socketJob: Job? = null

    /**
     * The callbacks are registered before any start call, so the first connect or disconnect event
     * is handled.
     */
    init {
        initSocketIO()
    }

    /**
     * Push starts only when newUser is true; the socket and transport notification start here only
     * if the app is already in the foreground.
     */
    fun setUserLogin(newUser: Boolean) {
        isLogin = true
        Log.d(TAG, "User is login (new user: $newUser")
        enableSocketIO()
        enableTransportNotification()
        if (newUser) {
            enablePushyMe()
        }
        onLogin()
    }

    fun setUserLogout() {
        isLogin = false
        Log.d(TAG, "User is logout")
        onNotificationUnsubcribe()
        disableSocketIO()
        disablePushyMe()
        disableTransportNotification()
        clear()
        onLogout()
    }

    fun setAppForeground() {
        if (!isAppForeground) {
            isAppForeground = true
            Log.d(TAG, "App is foreground")
            enableSocketIO()
            startConnectivityManager()

            onAppForeground()
        }
    }

    /**
     * Clearing the reconnect flag after cancelling the job lets the next disconnect, after a later
     * foreground, schedule a reconnect again.
     */
    fun setAppBackground() {
        if (isAppForeground) {
            isAppForeground = false
            Log.d(TAG, "App is background")
            onNotificationUnsubcribe()
            disableSocketIO()
            socketJob?.cancel()
            isSocketIOReconnecting = false
            stopConnectivityManager()
            onAppBackground()
        }
    }

    fun setAppClear() {
        onAppClear()
    }

    private fun enablePushyMe() {
        // Needs both this manager's login flag and the auth repository's login state, so a demo
        // session never starts push.
        if (isLogin && auth.isLogin) {
            notificationManager.pushyMe().start()
        }
    }

    private fun disablePushyMe() {
        if (auth.isLogin) {
            notificationManager.pushyMe().stop()
        }
    }

    private fun initSocketIO() {
        notificationManager.socketIo().onConnected {
            isSocketIOReconnecting = false
            if (isLogin && isAppForeground && (auth.isLogin || auth.isDemo)) {
                onNotificationSubcribe()
            }
        }
        // The reconnect flag makes repeated disconnect events schedule one reconnect; onConnected
        // clears it.
        notificationManager.socketIo().onDisconnected {
            if (isLogin && isAppForeground && !isSocketIOReconnecting) {
                isSocketIOReconnecting = true
                onNotificationUnsubcribe()
                reconnectSocketIO(false)
            }
        }
        // Unlike disconnect, an error schedules a reconnect even while one is pending;
        // reconnectSocketIO cancels the older job, so only the newest wait runs.
        notificationManager.socketIo().onError { _, isAuthentication ->
            if (isLogin && isAppForeground) {
                isSocketIOReconnecting = true
                onNotificationUnsubcribe()
                reconnectSocketIO(isAuthentication)
            }
        }
    }

    private fun enableSocketIO() {
        if (isLogin && isAppForeground) {
            notificationManager.socketIo().start()
        }
    }

    private fun disableSocketIO() {
        notificationManager.socketIo().stop()
    }

    /**
     * The wait depends on the cause: offline waits 15000 ms, a plain disconnect 5000 ms, and an
     * authentication error first refreshes credentials, adding 5000 ms only if the refresh is not
     * Success.
     */
    private fun reconnectSocketIO(isAuthFailed: Boolean) {
        socketJob?.cancel()
        socketJob = scope.launch {
            if (!connectivityServiceManager.isConnected()) {
                //Connectivity is offline
                delay(15000)
                notificationManager.socketIo().start()
                return@launch
            }

            if (!isAuthFailed) {
                //Disconnect from server
                delay(5000)
                notificationManager.socketIo().start()
                return@launch
            }

            val response = auth.refresh(true)
            if (response != AuthRefreshResult.Success) {
                //Failed to login user
                delay(5000)
            }

            notificationManager.socketIo().start()
        }
    }

    private fun enableTransportNotification() {
        if (isLogin && isAppForeground) {
            notificationManager.transportNotification().start()
        }
    }

    private fun disableTransportNotification() {
        notificationManager.transportNotification().stop()
    }

    private fun startConnectivityManager() {
        connectivityServiceManager.start()
    }

    private fun stopConnectivityManager() {
        connectivityServiceManager.stop()
    }

    /**
     * Cancelling the pending job keeps a scheduled reconnect from restarting the socket after
     * logout.
     */
    private fun clear() {
        notificationManager.clear()
        socketJob?.cancel()
    }

    //region functions

    protected open fun onAppClear() {
        notificationManager.clear(true)
    }

    protected open fun onAppForeground() {}

    protected open fun onAppBackground() {}

    protected abstract fun onLogin()

    protected abstract fun onLogout()

    /**
     * Called only from the connect callback while logged in, in the foreground and with auth
     * logged in or in demo mode.
     */
    protected abstract fun onNotificationSubcribe()

    protected abstract fun onNotificationUnsubcribe()

    //endregion
}
