/*
 * Keeps one last-update string per monitored object in SharedPreferences; the key starts with the
 * object's id, and a null id gives the prefix "null_".
 */
package com.selvolio.telematics.core.data.app.transport.preference

import android.content.SharedPreferences

class TransportPreference(
    private val sharedPreferences: SharedPreferences
) {

    companion object {
        private const val KEY_LAST_UPDATE_TRANSPORT = "last_update_transport"
    }

    fun setLastUpdate(monitoredObjectId: Long?, value: String?): Boolean {
        // commit writes synchronously and returns whether the write succeeded.
        return sharedPreferences.edit().putString("${monitoredObjectId}_$KEY_LAST_UPDATE_TRANSPORT", value).commit()
    }
    fun getLastUpdate(monitoredObjectId: Long?): String? {
        return sharedPreferences.getString("${monitoredObjectId}_$KEY_LAST_UPDATE_TRANSPORT", null)
    }

    fun clear(){
        // Removes every key in this preferences file, not only the last-update entries, and writes
        // asynchronously.
        sharedPreferences.edit().clear().apply()
    }

}
