/*
 * Base Application that starts Koin with a general module built from its constructor settings plus
 * the modules a subclass supplies. It then observes the whole process lifecycle so
 * AppUserStateManager learns when the app moves between foreground and background.
 */
package com.selvolio.telematics.core.koin

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.selvolio.telematics.core.manager.session.AppUserStateManager
import org.koin.android.ext.android.inject
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.module.Module

abstract class KoinApplication(
    protected open val pushyMeAppId: String?,
    protected open val baseUrl: String,
    protected open val keycloakUrl: String,
    protected open val sslVerification: Boolean,
    protected open val dnsName: String? = null,
    protected open val disableLogs: Boolean = false
) : Application(), LifecycleObserver {

    /**
     * Lazily injected, so it is resolved on first use and must not be touched before startKoin
     * runs.
     */
    private val appUserStateManager: AppUserStateManager by inject()

    override fun onCreate() {
        super.onCreate()

        startKoin {
            androidContext(this@KoinApplication)
            // The general module is listed first, followed by the subclass modules. nextModules is
            // called only once, here.
            modules(
                generalModule(baseUrl, keycloakUrl, pushyMeAppId, sslVerification, dnsName, disableLogs),
                *nextModules().toTypedArray()
            )
        }

        // The observer is registered after startKoin so that appUserStateManager can be resolved
        // when ON_START arrives.
        val lifecycleOwner = ProcessLifecycleOwner.get()
        lifecycleOwner.lifecycle.addObserver(this)
    }

    /**
     * ProcessLifecycleOwner sends ON_START when the first activity starts, and ON_STOP shortly
     * after the last one stops.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun appForeground() = appUserStateManager.setAppForeground()

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun appBackground() = appUserStateManager.setAppBackground()


    /**
     * Subclasses return their own feature modules, which may depend on definitions from the
     * general module.
     */
    abstract fun nextModules(): List<Module>
}
