/*
 * Parses each raw socket message as JSON with a type field and forwards its data to one registered
 * callback. Start, stop and listener registration pass straight through to Sio.
 */
package com.selvolio.telematics.core.notification.sio

import android.util.Log
import org.json.JSONObject

class SioManager(
    private val sio: Sio
) {

    /**
     * Stays null until onMessage is called, so messages that arrive before then are dropped.
     */
    private var onMessage: ((type: String, data: String) -> Unit)? = null

    init {
        sio.onMessage {
            val json: JSONObject
            val type: String
            try {
                json = JSONObject(it)
                type = json.getString("type")
            } catch (e: Exception) {
                Log.e("SioManager", "Failed parse message: $it", e)
                // Text that is not JSON, or that lacks a string type, is logged and skipped.
                return@onMessage
            }

            val data = json.optJSONObject("data")
            if (data != null) {
                try {
                    onMessage?.invoke(type, data.toString())
                } catch (e: Exception) {
                    Log.e("SioManager", "Failed handle message: $it", e)
                }
            } else {
                try {
                    // When data is an array, each element is forwarded separately under the same
                    // type, so [a, b] yields two calls. Missing or scalar data throws here and is
                    // dropped without a log.
                    val array = json.getJSONArray("data")

                    if (array.length() > 0) {
                        for (index in 0 until array.length()) {
                            onMessage?.invoke(type, array.get(index).toString())
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    fun start() {
        sio.start()
    }

    fun stop() {
        sio.stop()
    }

    fun onMessage(message: (type: String, data: String) -> Unit) {
        this.onMessage = message
    }

    fun onConnected(listener: () -> Unit) {
        sio.setOnConnectedListener(listener)
    }

    fun onDisconnected(listener: () -> Unit) {
        sio.setOnDisconnectedListener(listener)
    }

    fun onError(error: (error: String, isAuthError: Boolean) -> Unit) {
        sio.onError(error)
    }

    fun clear() {
        stop()
    }
}
