/*
 * Keeps device and client details in SharedPreferences through combined accessors: passing a value
 * stores and returns it, and passing nothing reads the stored value. Writes use apply, so the
 * in-memory value changes at once while the disk write happens asynchronously.
 */
package com.selvolio.telematics.core.storage

import android.content.SharedPreferences

import java.util.UUID

class DeviceInfoPreference(
    private val sharedPreferences: SharedPreferences
) {
    /**
     * For example, clientId(42) saves and returns 42, and a later clientId() returns 42. If
     * nothing was ever saved, clientId() returns -1.
     */
    fun clientId(clientId: Long? = null): Long {
        return clientId?.let {
            sharedPreferences.edit().putLong(KEY_CLIENT_ID, it).apply()
            it
        } ?: sharedPreferences.getLong(KEY_CLIENT_ID, -1L)
    }

    fun registration(value: Boolean? = null): Boolean {
        return value?.let {
            sharedPreferences.edit().putBoolean(KEY_REGISTRATION, it).apply()
            it
        } ?: sharedPreferences.getBoolean(KEY_REGISTRATION, false)
    }

    fun imei(imei: String? = null): String? {
        return imei?.let {
            sharedPreferences.edit().putString(KEY_IMEI, it).apply()
            it
        } ?: sharedPreferences.getString(KEY_IMEI, null)
    }

    /**
     * The UUID is generated on the first call and saved, so later calls return the same value
     * until clear removes it.
     */
    fun id(): String {
        return sharedPreferences.getString(KEY_ID, null) ?: UUID.randomUUID().toString().apply {
            sharedPreferences.edit().putString(KEY_ID, this).apply()
        }
    }

    fun appVersion(appVersion: String? = null): String? {
        return appVersion?.let {
            sharedPreferences.edit().putString(KEY_APP_VERSION, it).apply()
            it
        } ?: sharedPreferences.getString(KEY_APP_VERSION, null)
    }

    /**
     * Removes only the client id and the registration flag, keeping imei, the generated id and the
     * app version.
     */
    fun userClear() {
        sharedPreferences.edit().remove(KEY_CLIENT_ID).remove(KEY_REGISTRATION).apply()
    }

    fun clear() {
        sharedPreferences.edit().clear().apply()
    }

    companion object {
        private const val KEY_CLIENT_ID = "client-id"
        private const val KEY_REGISTRATION = "registration"
        private const val KEY_IMEI = "imei"
        private const val KEY_ID = "id"
        private const val KEY_APP_VERSION = "app-version"
    }
}
