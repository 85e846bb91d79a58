/*
 * Wraps WifiManager to switch Wi-Fi on and off, scan, join networks and publish nearby networks as
 * LiveData. Two broadcast receivers, active between register() and unregister(), rebuild the list
 * when scan results arrive or the connection reaches CONNECTED or DISCONNECTED. turnOn() and
 * scan() also rebuild the list before starting a scan. Each rebuild merges the scan results with
 * the current connection and the saved configurations, then publishes the list with the connected
 * entry first.
 */
package com.selvolio.telematics.core.manager.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.NetworkInfo
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class WifiServiceManager(private val context: Context, private val wifiManager: WifiManager) {
    /**
     * Written by showList() and turnOff(); LiveData value assignment must happen on the main
     * thread, which is where receivers registered without a handler run.
     */
    private val wifiList: MutableLiveData<List<Wifi>?> = MutableLiveData()

    data class Wifi(
        val ssid: String,
        val bssid: String,
        val level: Int,
        val capabilities: String,
        val isConnected: Boolean,
        val isConfigured: Boolean
    )

    private val wifiScanReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            showList()
        }
    }

    private val wifiStateReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                val wifiInfo = intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)

                if (wifiInfo != null) {
                    Log.d(TAG, "WifiState: ${wifiInfo.detailedState.name}")

                    // Intermediate states such as CONNECTING fall to the else branch and leave the
                    // list unchanged.
                    when (wifiInfo.detailedState) {
                        NetworkInfo.DetailedState.CONNECTED -> {
                            showList()
                        }
                        NetworkInfo.DetailedState.DISCONNECTED -> {
                            showList()
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    fun turnOn() {
        if (!wifiManager.isWifiEnabled) {
            wifiManager.isWifiEnabled = true
            // Publishes the cached results at once; fresh results arrive later through
            // wifiScanReceiver.
            showList()
            wifiManager.startScan()
        }
    }

    fun turnOff() {
        if (wifiManager.isWifiEnabled) {
            // Cleared before disabling, so observers never keep showing networks while Wi-Fi is
            // off.
            wifiList.value = emptyList()
            wifiManager.isWifiEnabled = false
        }
    }

    fun isWifiOn(): Boolean {
        return wifiManager.isWifiEnabled
    }

    fun scan() {
        if (wifiManager.isWifiEnabled) {
            showList()
            wifiManager.startScan()
        }
    }

    /**
     * With a non-empty password a new configuration is added first; in every case the switch then
     * goes to the first saved network whose quoted SSID matches. Without a password, nothing
     * happens unless the network is already saved.
     */
    fun connect(wifi: Wifi, password: String? = null) {
        if (!password.isNullOrEmpty()) {
            val configuration = WifiConfiguration()
            // Saved SSIDs are quoted, so an SSID of Home is stored as "Home" with the quotes
            // included.
            configuration.SSID = "\"" + wifi.ssid + "\""

            // WEP is tested before WPA. A network matching neither is set up as open, and the
            // password is ignored.
            if (wifi.capabilities.contains("WEP")) {
                configuration.wepKeys[0] = "\"".plus(password).plus("\"")
                configuration.wepTxKeyIndex = 0
                configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40)
            } else if (wifi.capabilities.contains("WPA")) {
                configuration.preSharedKey = "\"".plus(password).plus("\"")
            } else {
                configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            }

            wifiManager.addNetwork(configuration)
        }

        // Configured networks store the SSID wrapped in quotes
        for (networkConfig in wifiManager.configuredNetworks) {
            Log.d(TAG, "Finding: ${networkConfig.SSID} vs. ${wifi.ssid}")
            // Uses the same quoted form as the configuration built above, so a network that was
            // just added is found here.
            if (networkConfig.SSID != null && networkConfig.SSID.isNotEmpty() && networkConfig.SSID == "\"" + wifi.ssid + "\"") {
                wifiManager.disconnect()
                // Passing true as the second argument asks the system to prefer this network over
                // the other saved ones before reconnect().
                wifiManager.enableNetwork(networkConfig.networkId, true)
                wifiManager.reconnect()
                break
            }
        }
    }

    fun register() {
        try {
            context.registerReceiver(wifiScanReceiver, IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
            context.registerReceiver(wifiStateReceiver, IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION))
        } catch (e: Exception) {
            Log.e(TAG, "Register failed", e)
        }
    }

    fun unregister() {
        try {
            // If the first unregister throws, the second one is skipped and the exception is only
            // logged.
            context.unregisterReceiver(wifiScanReceiver)
            context.unregisterReceiver(wifiStateReceiver)
        } catch (e: Exception) {
            Log.e(TAG, "Unregister failed", e)
        }
    }

    fun observeWifiList(): LiveData<List<Wifi>?> {
        return wifiList
    }

    @Suppress("DEPRECATION")
    private fun showList() {
        val connectedWifiInfo = wifiManager.connectionInfo
        // Keys are the stored, quoted SSIDs. If the lookup throws, every entry is treated as not
        // configured.
        val configuredNetworkMap = try {
            wifiManager.configuredNetworks.associateBy { it.SSID }
        } catch (_: Exception) {
            null
        }
        val finalWifiList = mutableListOf<Wifi>()

        for (network in wifiManager.scanResults) {
            finalWifiList.add(
                Wifi(
                    ssid = network.SSID,
                    bssid = network.BSSID,
                    level = network.level,
                    capabilities = network.capabilities,
                    isConnected = network.BSSID == connectedWifiInfo.bssid,
                    isConfigured = configuredNetworkMap != null && configuredNetworkMap.containsKey("\"" + network.SSID + "\"")
                )
            )
        }

        // Add the current network when it is missing from the scan results
        if (connectedWifiInfo.bssid != null && finalWifiList.none { it.bssid == connectedWifiInfo.bssid }) {
            // The SSID from WifiInfo carries quotes, which are stripped for display but kept for
            // the saved-network lookup. Capabilities are unknown here and left empty.
            finalWifiList.add(
                Wifi(
                    ssid = connectedWifiInfo.ssid.replace("\"", ""),
                    bssid = connectedWifiInfo.bssid,
                    level = connectedWifiInfo.rssi,
                    capabilities = "",
                    isConnected = true,
                    isConfigured = configuredNetworkMap != null && configuredNetworkMap.containsKey(connectedWifiInfo.ssid)
                )
            )
        }

        // false sorts before true, so the connected entry comes first. The sort is stable, so a
        // scan order of [A, B(connected), C] becomes [B, A, C].
        wifiList.value = finalWifiList.sortedBy { !it.isConnected }
    }

    companion object {
        private const val TAG = "WifiManager"
    }
}
