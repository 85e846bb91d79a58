/*
 * Sends an in-app LocalBroadcastManager intent that carries every given transport as JSON text in
 * one extra and a string-to-boolean map in another. A null transport list still sends the intent,
 * with an empty data list.
 */
package com.selvolio.telematics.core.data.app.transport.broadcast

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selvolio.telematics.core.data.api.transport.ApiTransport
import com.google.gson.Gson

class LocalTransportBroadcast {
    companion object {
        private const val EVENT = "transports-update-event"

        fun broadcast(context: Context, transports: List<ApiTransport>?, state: HashMap<String, Boolean>) {
            val local = Intent(EVENT)
            val data = arrayListOf<CharSequence>()
            transports?.let {
                it.forEach { transport ->
                    data.add(Gson().toJson(transport))
                }
            }
            local.putCharSequenceArrayListExtra(ARG_DATA, data)
            // HashMap is Serializable, so this goes in as a serializable extra that receivers read
            // back under the same key.
            local.putExtra(ARG_STATE, state)
            LocalBroadcastManager.getInstance(context)
                .sendBroadcast(local)

        }

        private const val ARG_DATA = "data"
        private const val ARG_STATE = "state"
    }
}
