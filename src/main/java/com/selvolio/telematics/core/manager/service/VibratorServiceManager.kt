/*
 * Vibrates the device once for the given number of milliseconds, 250 by default. It uses
 * VibrationEffect on API 26 and above and the older duration overload below that.
 */
package com.selvolio.telematics.core.manager.service

import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

class VibratorServiceManager(
    private val vibratorManager: Vibrator
) {

    fun vibrate(duration: Long = 250L) {
        // Any exception, such as one from an invalid duration, is dropped so that a failed
        // vibration never reaches the caller.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibratorManager.vibrate(
                    VibrationEffect.createOneShot(
                        duration,
                        VibrationEffect.DEFAULT_AMPLITUDE
                    )
                )
            } else {
                vibratorManager.vibrate(duration)
            }
        } catch (throwable: Exception) {
            // Ignore
        }
    }
}
