/*
 * Publishes whether the Bluetooth adapter is on as LiveData. register() sets the current adapter
 * state first and then listens for state-change broadcasts. Only the ON and OFF states update the
 * value, so transitional states leave the last value in place.
 */
package com.selvolio.telematics.core.manager

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Create a bluetooth manager to track status bluetooth
 */
class BluetoothManager(private val context: Context) {
    private val bluetoothStateLive = MutableLiveData<Boolean>()

    private val bluetoothStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The Int.MIN_VALUE default matches neither branch, so a broadcast without the extra
            // changes nothing.
            when (intent?.getIntExtra(BluetoothAdapter.EXTRA_STATE, Int.MIN_VALUE)) {
                BluetoothAdapter.STATE_OFF -> {
                    bluetoothStateLive.value = false
                }

                BluetoothAdapter.STATE_ON -> {
                    bluetoothStateLive.value = true
                }
            }
        }
    }

    fun register() {
        // If there is no default adapter or the call throws, the state stays false.
        var state = false
        try {
            val adapter = BluetoothAdapter.getDefaultAdapter()
            state = adapter.isEnabled
        } catch (e: Exception) {
        }
        // The value is set before the receiver is registered, so observers get a value even if no
        // broadcast ever arrives.
        bluetoothStateLive.value = state

        try {
            context.registerReceiver(bluetoothStateReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
        } catch (e: Exception) {
        }
    }

    fun unregister() {
        try {
            context.unregisterReceiver(bluetoothStateReceiver)
        } catch (e: Exception) {
        }
    }

    fun observeState(): LiveData<Boolean> {
        return bluetoothStateLive
    }
}
