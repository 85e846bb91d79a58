/*
 * Receives broadcasts carrying "type" and "data" string extras and hands them to the injected
 * manager's notifyMessage, but only while the injected auth object holds a non-empty token;
 * otherwise the broadcast is logged and dropped.
 */
package com.selvolio.telematics.core.notification.pushyme.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.selvolio.telematics.core.auth.repo.AuthBase
import com.selvolio.telematics.core.notification.pushyme.manager.PushyMeManagerBase
import org.koin.core.KoinComponent
import org.koin.core.inject

class PushyMeReceiver : BroadcastReceiver(), KoinComponent {

    private val auth: AuthBase by inject()
    private val manager: PushyMeManagerBase by inject()

    override fun onReceive(context: Context?, intent: Intent?) {
        Log.d(TAG, "OnReceive")
        if (auth.token.isNullOrEmpty()) {
            Log.i(TAG, "Keycloak is not login")
            return
        }

        // A null intent or a missing extra yields null for type or data, and those nulls are still
        // forwarded.
        val type = intent?.getStringExtra("type")
        val data = intent?.getStringExtra("data")
        manager.notifyMessage(type, data)
    }

    companion object {
        private const val TAG = "PushyMeReceiver"
    }
}
