/*
 * Listens for the battery-changed broadcast and publishes the charge percent and charging flag as
 * LiveData. The caller registers before observing and unregisters when done. Failures in either
 * call are swallowed, so the LiveData simply receives no values.
 */
package com.selvolio.telematics.core.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Create a battery manager to monitor battery level and charging state
 */
class BatteryManager(private val context: Context) {
    /**
     * Index 0 holds the truncated percent and index 1 holds 1 when charging or full, otherwise 0.
     */
    private val changeStateLive = MutableLiveData<IntArray>()

    private val batteryChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // получаем текущий уровень заряда батареи в процентах
            val level: Int = intent?.getIntExtra(android.os.BatteryManager.EXTRA_LEVEL, -1) ?: -1
            val scale: Int = intent?.getIntExtra(android.os.BatteryManager.EXTRA_SCALE, -1) ?: -1
            // The level is scaled to a percentage. For example, level 45 with scale 50 gives 4500
            // / 50 = 90.0, published as 90.
            val levelPercentage: Float = (level * 100).toFloat() / scale

            // проверяем, идет ли зарядка
            val status: Int = intent?.getIntExtra(android.os.BatteryManager.EXTRA_STATUS, -1) ?: -1

            // A full battery is reported as charging, so a plugged-in full battery reads 1.
            val isCharging = status == android.os.BatteryManager.BATTERY_STATUS_CHARGING || status == android.os.BatteryManager.BATTERY_STATUS_FULL

            // используем levelPercentage и isCharging - для определения текущего уровня зараяда
            changeStateLive.value = intArrayOf(levelPercentage.toInt(), if (isCharging) 1 else 0)
        }
    }

    fun register() {
        try {
            context.registerReceiver(batteryChangeReceiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        } catch (e: Exception) {
        }
    }

    fun unregister() {
        try {
            context.unregisterReceiver(batteryChangeReceiver)
        } catch (e: Exception) {
        }
    }

    fun observeState(): LiveData<IntArray> {
        return changeStateLive
    }
}
