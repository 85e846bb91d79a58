/*
 * Reads the installed app's version name from the package manager, yielding null for a null
 * context, a missing package manager or any exception thrown by the lookup.
 */
package com.selvolio.telematics.core.util

import android.content.Context

class AppUtil {

    companion object {
        fun version(context: Context?): String? {
            return try {
                context?.takeIf { it.packageManager != null }?.let {
                    context.packageManager.getPackageInfo(
                        it.packageName,
                        0
                    )
                }?.versionName
            } catch (e: Exception) {
                null
            }
        }

        fun ewCoreVersion(): String {
            return ""
        }
    }
}
