/*
 * Controls Pushy push delivery for the app. start and stop toggle Pushy locally and queue unique
 * WorkManager jobs that register or unregister the stored app id and token with the backend.
 * register returns the cached token, or obtains one from Pushy and saves it. Incoming messages go
 * to one listener set through onMessage.
 */
package com.selvolio.telematics.core.notification.pushyme.manager

import android.content.Context
import android.util.Log
import androidx.work.WorkManager
import com.selvolio.telematics.core.notification.pushyme.preference.PushyMePreference
import com.selvolio.telematics.core.notification.pushyme.worker.PushyMeDisableWorker
import com.selvolio.telematics.core.notification.pushyme.worker.PushyMeEnableWorker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import me.pushy.sdk.Pushy

class PushyMeManager(
    private val context: Context,
    private val workerManager: WorkManager?,
    private val pushyMePreference: PushyMePreference) : PushyMeManagerBase {

    private var onMessage: ((String?, String?) -> Unit)? = null

    override fun start() {
        Pushy.toggleNotifications(true, context)
        // The app id and token are read from preferences at call time, so register should have
        // stored a token before start.
        PushyMeEnableWorker.enqueueUnique(workerManager, pushyMePreference.appId, pushyMePreference.token)
    }

    override fun stop() {
        Pushy.toggleNotifications(false, context)
        // Any pending enable work is dropped so it cannot run after the disable.
        PushyMeEnableWorker.cancel(workerManager)
        PushyMeDisableWorker.enqueueUnique(workerManager, pushyMePreference.appId, pushyMePreference.token)
    }

    override suspend fun register(): String? {
        return withContext(Dispatchers.IO) {
            //exist token
            val token = pushyMePreference.token
            // A non-empty cached token is returned without contacting Pushy.
            if(token.isNullOrEmpty().not()) {
                return@withContext token
            }
            //no token => register pushy me, registration may throw
            var deviceToken: String? = null
            try {
                // Pushy.register blocks on network work, which is why this runs on the IO
                // dispatcher.
                deviceToken = Pushy.register(context)
            } catch (e: Exception) {
                Log.e(TAG, "Registration failed", e)
            }
            //success registration
            if (deviceToken != null) {
                pushyMePreference.token = deviceToken
            }
            // This is null when registration threw, and nothing is saved in that case.
            return@withContext deviceToken
        }
    }

    override fun notifyMessage(type: String?, data: String?) {
        // The message is dropped when no listener has been set.
        onMessage?.invoke(type, data)
    }

    override fun onMessage(message: (String?, String?) -> Unit) {
        // Each call replaces the previous listener, so only the latest one receives messages.
        onMessage = message
    }

    companion object {
        private const val TAG = "PushyMeManager"
    }
}
