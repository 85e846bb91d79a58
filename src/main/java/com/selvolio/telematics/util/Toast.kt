/*
 * Shows a platform toast; any exception from creating or showing it is caught and its message is
 * logged under the tag "Toast".
 */
package com.selvolio.telematics.util

import android.content.Context
import android.util.Log

class Toast {
	companion object {
		fun showText(context: Context?, text: String?, duration: Int = android.widget.Toast.LENGTH_SHORT) {
			try {
				android.widget.Toast.makeText(context, text, duration).show()
			} catch (e: Exception) {
				Log.e("Toast", "Exception: ${e.message}")
			}
		}
	}
}
