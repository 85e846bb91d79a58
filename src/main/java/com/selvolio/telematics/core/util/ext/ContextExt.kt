package com.selvolio.telematics.core.util.ext

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle

/**
 * Checks whether the [Context] is connected to a network.
 *
 * @return `true` if the [Context] is connected to a network (by computing the active network info);
 * `false` in any other case.
 */
fun Context.isNetworkConnected(): Boolean {
    // Any exception while querying, such as a missing network-state permission, is reported as not
    // connected rather than thrown.
    return try {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        cm.activeNetworkInfo?.isConnected == true
    } catch (ignore: Exception) {
        false
    }
}

/**
 *  Broadcasts the specified intent to all receivers interested in the [BroadcastReceiver]
 *  assuming there exists an app with package [Context.getPackageName].
 *
 *  @param cls The [BroadcastReceiver]'s java class
 *  @param extras The extra data bundled in intent. (default: null)
 *
 */
fun Context.invokeBroadcast(cls: Class<*>, extras: Bundle? = null) {
    // The explicit component delivers the intent only to cls inside this app's package, so no
    // other app's receiver can pick it up.
    val intent = Intent().setComponent(ComponentName(this, cls.name))
    if (extras != null)
        intent.putExtras(extras)
    sendBroadcast(intent)
}
