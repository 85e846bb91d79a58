/*
 * Wraps the given SharedPreferences to read and write one token string, and carries an app id
 * supplied by the caller.
 */
package com.selvolio.telematics.core.notification.pushyme.preference

import android.content.SharedPreferences

class PushyMePreference(
    private val sharedPreferences: SharedPreferences,
    val appId: String?
) {
    var token: String?
        get() = sharedPreferences.getString(KEY_TOKEN, null)
        set(token) {
            // commit writes synchronously, so the value is stored before the setter returns.
            sharedPreferences.edit()
                .putString(KEY_TOKEN, token)
                .commit()
        }

    companion object {
        private const val KEY_TOKEN = "token"
    }
}
