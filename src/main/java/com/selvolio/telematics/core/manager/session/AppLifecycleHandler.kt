package com.selvolio.telematics.core.manager.session

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log

/**
 * Turns activity callbacks into foreground and background reports by counting started activities
 * against stopped ones.
 */
internal class AppLifecycleHandler(private val listener: (isForeground: Boolean) -> Unit) :
    Application.ActivityLifecycleCallbacks,
    ComponentCallbacks2 {

    private companion object {
        private const val TAG = "AppLifecycleHandler"
    }

    @Volatile
    private var isForeground = false

    @Volatile
    private var activityCount: Int = 0

    override fun onConfigurationChanged(newConfig: Configuration) {}

    override fun onLowMemory() {}

    override fun onTrimMemory(level: Int) {
        Log.d(TAG, "onTrimMemory ($level)")
        // All UI is hidden at this level. Only the flag changes; the listener is not called.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            isForeground = false
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        activityCount++
        if (activityCount == 1) {
            listener(true)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        Log.d(TAG, "OnActivityResumed (${!isForeground})")
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        Log.d(TAG, "OnActivityStopped")
        activityCount--
        if (activityCount == 0) {
            listener(false)
        }
        // Clamps the count so an extra stop cannot leave it below zero. Otherwise the next start
        // would not reach 1 and would not report.
        if (activityCount < 0) {
            activityCount = 0
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
