/*
 * Sends an explicit broadcast, addressed by class name to a receiver in the given context's
 * package, with a "clear" flag telling the receiver whether to drop stored credentials.
 */
package com.selvolio.telematics.core.auth.receiver

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log

class LogoutBroadcast(private val context: Context, private val receiverName: String) {

    companion object {
        private const val TAG = "LogoutBroadcast"
        private const val ARG_CLEAR = "clear"
    }

    /**
     * @param clear indicates whether user credentials should be removed
     */
    fun logout(clear: Boolean = true) = broadcast(
        Intent().putExtra(ARG_CLEAR, clear)
    )

    private fun broadcast(intent: Intent) {
        intent.run {
            // Setting the component makes the intent explicit, so only that receiver gets it.
            component = ComponentName(context, receiverName)
            Log.d(TAG, "Broadcast: ${component?.toString()}")
            context.sendBroadcast(this)
        }
    }
}
