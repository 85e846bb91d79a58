/*
 * Wraps Android toasts, logcat and a per-day text file behind one class. The constructor flags
 * turn toasts and logcat output on or off, but file output is always written. file() appends one
 * formatted line per call to the app's external "log" directory and holds the instance lock for
 * the whole write.
 */
package com.selvolio.telematics.core.logger

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.selvolio.telematics.core.util.ext.toTimestampString
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.util.Calendar

/**
 * Create an application logger is used for logging
 */
class Logger(private val context: Context, private val visibleToast: Boolean = true, private val visibleLog: Boolean = true) {

    fun toast(text: String?, duration: Int = Toast.LENGTH_SHORT) {
        if (visibleToast) Toast.makeText(context, text, duration).show()
    }

    @Throws(IOException::class)
    fun file(tag: String?, text: String?, priority: Int = Log.DEBUG) {
        synchronized(this) {
            // The date in the name starts a new file each calendar day, and every call on that day
            // appends to the same file.
            val fileName = "log-" + context.packageName + "-" + Calendar.getInstance().toTimestampString("yyyy-MM-dd") + ".txt"
            val file = File(context.getExternalFilesDir("log"), fileName)
            // Maps the Log priority to a one-letter level, and any unknown priority becomes "?".
            val level = when (priority) {
                Log.VERBOSE -> "V"
                Log.INFO -> "I"
                Log.WARN -> "W"
                Log.ERROR -> "E"
                Log.ASSERT -> "A"
                Log.DEBUG -> "D"
                else -> "?"
            }
            var writer: FileWriter? = null

            try {
                writer = FileWriter(file, true)
                // Each line has the form timestamp | level | tag: text, and string concatenation
                // prints a null tag or text as "null".
                writer.write(Calendar.getInstance().toTimestampString("yyyy-MM-dd HH:mm:ss.SSS") + " | " + level + " | " + tag + ": " + text + "\n")
            } catch (e: Exception) {
                android.util.Log.e("Logger", "Failed write into file", e)
            } finally {
                writer?.flush()
                writer?.close()
            }
        }
    }

    fun verbose(tag: String?, text: String?) {
        // Null text is replaced by the string "null" because the Log methods take a non-null
        // message.
        if (visibleLog) Log.v(tag, text ?: "null")
    }

    fun debug(tag: String?, text: String?) {
        if (visibleLog) Log.d(tag, text ?: "null")
    }

    fun info(tag: String?, text: String?) {
        if (visibleLog) Log.i(tag, text ?: "null")
    }

    fun warning(tag: String?, text: String?) {
        if (visibleLog) Log.w(tag, text ?: "null")
    }

    fun error(tag: String?, text: String?, exception: Exception? = null) {
        if (visibleLog) Log.e(tag, text ?: "null", exception)
    }
}
