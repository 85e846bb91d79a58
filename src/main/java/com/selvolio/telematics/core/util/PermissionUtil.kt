/*
 * Checks runtime permissions for an activity and asks for the ones still missing. Below API 23, or
 * with no permissions passed, it reports true without checking.
 */
package com.selvolio.telematics.core.util

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class PermissionUtil {

    companion object {

        fun check(activity: Activity, requestCode: Int, vararg permisions: String): Boolean =
            if (needPermission() && permisions.isNotEmpty()) {
                val missingPermissions = mutableListOf<String>()
                for (permission in permisions) {
                    if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) // Permission is not granted
                        missingPermissions.add(permission)
                }
                // Only the missing permissions are requested. False means the answer arrives later
                // through the activity's permission result callback with this requestCode, so the
                // caller should wait for it.
                if (missingPermissions.isNotEmpty()) {
                    ActivityCompat.requestPermissions(
                        activity,
                        missingPermissions.toTypedArray(),
                        requestCode
                    )
                    false
                } else true
            } else {
                true
            }

        private fun needPermission() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }
}
