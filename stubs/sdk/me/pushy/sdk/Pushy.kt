// Stand-in for the Pushy SDK's me.pushy.sdk.Pushy (push service; its cloud cannot be reached here). register
// gives a device token derived on the device, stable for this app on this device; toggleNotifications keeps the
// switch that the real SDK keeps.
package me.pushy.sdk

import android.content.Context
import android.provider.Settings
import java.security.MessageDigest

object Pushy {

    private const val PREFERENCES = "pushy_sdk"
    private const val KEY_NOTIFICATIONS = "notifications_enabled"

    @JvmStatic
    fun register(context: Context): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        val digest = MessageDigest.getInstance("SHA-1").digest("${context.packageName}:$androidId".toByteArray())
        return digest.take(11).joinToString("") { "%02x".format(it) }
    }

    @JvmStatic
    fun toggleNotifications(value: Boolean, context: Context) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(KEY_NOTIFICATIONS, value).apply()
    }
}
