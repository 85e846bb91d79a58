/*
 * Forwards transport updates from app-local broadcasts to a single callback. start and stop
 * register and unregister the receiver, so they must be paired. Each broadcast holds transport
 * JSON strings and an id-to-state map, and each string is passed on with a closed flag taken from
 * that map.
 */
package com.selvolio.telematics.core.notification.transport

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.selvolio.telematics.core.data.api.transport.ApiTransport
import com.selvolio.telematics.core.util.ext.toObject

class TransportNotificationManager(private val context: Context) {

    /**
     * Stays null until onMessage is called, so broadcasts received before then are read but not
     * reported.
     */
    private var onMessage: ((String, Boolean) -> Unit)? = null

    fun onMessage(message: ((String, Boolean) -> Unit)) {
        this.onMessage = message
    }

    fun start() {
        LocalBroadcastManager.getInstance(context)
            .registerReceiver(transportReceiver, IntentFilter(EVENT))
    }

    fun stop() {
        LocalBroadcastManager.getInstance(context)
            .unregisterReceiver(transportReceiver)
    }

    private val transportReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val data = intent?.getStringArrayListExtra(ARG_DATA)
            @Suppress("UNCHECKED_CAST", "DEPRECATION")
            val state = intent?.getSerializableExtra(ARG_STATE) as HashMap<String, Any>

            data?.forEach {
                val transport = it.toObject(ApiTransport::class.java)
                // This is true only when the string parses, has an id, and the map holds Boolean
                // true under that id. For example, state {"7": true} with id "7" gives true, while
                // a missing key or a non-Boolean value gives false.
                val closed = transport?.id?.let { id ->
                    if (state.containsKey(id)) state[id] as? Boolean ?: false
                    else false
                } ?: false
                // The callback receives the raw JSON string, not the parsed object, and is still
                // called with false when parsing fails.
                onMessage?.invoke(it, closed)
            }
        }
    }

    companion object {
        private const val EVENT = "transports-update-event"
        private const val ARG_DATA = "data"
        private const val ARG_STATE = "state"
    }
}
