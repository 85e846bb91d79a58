/*
 * Tracks whether any screen using the notification socket is in the foreground, and restarts that
 * socket after failures. initialize() runs onCreate() and clears notifications once, until clear()
 * resets the flag. onStart() and onStop() count sessions, so onStateChanged(true) fires on the
 * first start and onStateChanged(false) when the count returns to zero. Subclasses supply
 * subscription, session restart and notification handling.
 */
package com.selvolio.telematics.core.ui

import com.selvolio.telematics.core.manager.service.ConnectivityServiceManager
import com.selvolio.telematics.core.notification.NotificationManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class NotificationMainRepo constructor(private val connectivityServiceManager: ConnectivityServiceManager, private val notificationManager: NotificationManager) {

  private var isFirstTime = true

  private val scope = CoroutineScope(Dispatchers.Default + Job())

  @Volatile
  private var isActive = false
  private var activitySessions = 0
  @Volatile
  private var isReconnecting = false

  private var jobConnect: Job? = null
  private var isInitialized = false

  fun initialize() {
    // Repeat calls do nothing until clear() sets isInitialized back to false.
    if (isInitialized) return
    isInitialized = true
    onCreate()
    notificationManager.clear()
    onInitialized()
  }

  open fun onInitialized() {

  }

  open fun onCreate() {
    isFirstTime = true
    activitySessions = 0
    jobConnect?.cancel()
    isActive = false
    isReconnecting = false

  }

  open fun onStart() {
    ++activitySessions
    if (activitySessions == 1 && !isActive) {
      isActive = true
      onStateChanged(true)
    }
  }

  open fun onStop() {
    --activitySessions
    // Only the stop matching the last start cancels the connect job and reports inactive; two
    // starts then one stop leave the count at 1 and change nothing.
    if (activitySessions == 0 && isActive) {
      jobConnect?.cancel()
      isActive = false
      isReconnecting = false
      onStateChanged(false)
    }
  }

  open fun clear() {
    onStop()
    isInitialized = false
  }

  open fun onStateChanged(start: Boolean) {

  }

  abstract fun onSubcribe(isFirstTime: Boolean)

  abstract suspend fun onSessionRestart(): Boolean

  abstract suspend fun onReceivedNotification(type: NotificationManager.Type, data: String)

  // Restarts the socket after a delay: longer when offline, shorter after a failed session restart
  private fun reconnect(isAuthFailed: Boolean) {
    isReconnecting = true
    scope.launch(Dispatchers.Default) {
      // Connectivity is checked first, so an auth failure while offline still waits the full 15000
      // ms.
      if (!connectivityServiceManager.isConnected()) {
        delay(15000)
        notificationManager.socketIo().start()
      } else if (!isAuthFailed) {
        delay(5000)
        notificationManager.socketIo().start()
      } else {
        // After an auth failure the session is restarted first, and the 5000 ms wait applies only
        // when that restart returns false; the socket is started either way.
        if (!onSessionRestart()) {
          delay(5000)
        }
        notificationManager.socketIo().start()
      }
    }
  }
}
