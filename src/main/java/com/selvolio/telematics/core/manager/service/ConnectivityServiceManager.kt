/*
 * Tracks Wi-Fi and cellular availability through two registered network callbacks, each keeping
 * the set of networks of its transport that are currently available. Every callback event rewrites
 * a flag and calls updateState, which on the main thread publishes a State to LiveData and a
 * Boolean to the listener, with Wi-Fi taking precedence over cellular. Both outputs are fed only
 * after start registers the callbacks, and stop unregisters them. isConnected is a separate
 * one-shot query of the system's active network that does not read the tracked flags.
 */
package com.selvolio.telematics.core.manager.service

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ConnectivityServiceManager(
    private val connectivityManager: ConnectivityManager,
) {

    companion object {
        private const val TAG = "NetworkStateMonitor"
    }

    /**
     * DATA_CELLULAR is published only when cellular is present and Wi-Fi is not, because
     * updateState checks the Wi-Fi flag first.
     */
    enum class State {
        OFFLINE, DATA_WIFI, DATA_CELLULAR
    }

    /**
     * Defaults to a no-op so updateState can invoke it before any listener is set; it receives
     * true for either data state and false for OFFLINE.
     */
    private var changeConnectionListener: (Boolean) -> Unit = {}
    /**
     * These flags are written only through setWifiConnection and setMobileConnection, so every
     * change triggers a republish.
     */
    private var mobileConnection = false
    private var wifiConnection = false
    /**
     * A transport's flag stays true until its last network is lost: with two Wi-Fi networks
     * available, losing one leaves one in the set, so Wi-Fi still counts as connected.
     */
    private val wifiNetworks = mutableSetOf<Network>()
    private val mobileNetworks = mutableSetOf<Network>()
    /**
     * Holds the pending publish so that a newer state change can cancel an older one that has not
     * run yet.
     */
    private var jobStateChange: Job? = null
    private val networkWifiRequest = NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build()
    private val networkMobileRequest = NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).build()
    /**
     * Work runs on Default, but each publish switches to Main because LiveData.value must be set
     * on the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Default + Job())
    private var changeConnectionLive = MutableLiveData<State>()

    /**
     * Cancelling before relaunching collapses rapid events, so when earlier launches have not run
     * yet, only the latest flag values get published.
     */
    private fun updateState() {
        jobStateChange?.cancel()
        jobStateChange = scope.launch(Dispatchers.Main) {
            when {
                wifiConnection -> {
                    changeConnectionLive.value = State.DATA_WIFI
                    changeConnectionListener.invoke(true)
                }
                mobileConnection -> {
                    changeConnectionLive.value = State.DATA_CELLULAR
                    changeConnectionListener.invoke(true)
                }
                else -> {
                    changeConnectionLive.value =  State.OFFLINE
                    changeConnectionListener.invoke(false)
                }
            }
        }
    }

    fun start() {
        try {
            // Publishes the current flags right away so observers get a value before any callback
            // fires.
            updateState()
            // The sets are cleared before registering because the system reports already-available
            // matching networks through onAvailable once a callback is registered.
            wifiNetworks.clear()
            mobileNetworks.clear()
            connectivityManager.registerNetworkCallback(networkMobileRequest, mobileCallback)
            connectivityManager.registerNetworkCallback(networkWifiRequest, wifiCallback)
        } catch (throwable: Exception) {
            Log.e(TAG, "Failed start", throwable)
        }
    }

    fun stop() {
        try {
            // The flags and sets are left as they were. If the first unregister throws, the Wi-Fi
            // callback is not unregistered.
            connectivityManager.unregisterNetworkCallback(mobileCallback)
            connectivityManager.unregisterNetworkCallback(wifiCallback)
        } catch (throwable: Exception) {
            Log.e(TAG, "Failed stop", throwable)
        }
    }

    fun setOnChangeNetworkListener(listener: (Boolean) -> Unit) {
        changeConnectionListener = listener
    }

    /**
     * Also counts Ethernet and VPN transports, which the callbacks do not track. A null active
     * network, null capabilities or any exception gives false.
     */
    fun isConnected(): Boolean {
        return try {
            connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)?.run {
                hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                        hasTransport(NetworkCapabilities.TRANSPORT_VPN)
            } ?: false
        } catch (throwable: Exception) {
            false
        }
    }

    private fun setWifiConnection(value: Boolean) {
        wifiConnection = value
        updateState()
    }

    private fun setMobileConnection(value: Boolean) {
        mobileConnection = value
        updateState()
    }

    fun observeState(): LiveData<State> = changeConnectionLive

    /**
     * onLost recomputes the flag from the set instead of writing false, while onUnavailable clears
     * the flag without touching the set.
     */
    private val wifiCallback = object : ConnectivityManager.NetworkCallback() {

        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            wifiNetworks.add(network)
            setWifiConnection(true)
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            wifiNetworks.remove(network)
            setWifiConnection(wifiNetworks.isNotEmpty())
        }

        override fun onUnavailable() {
            super.onUnavailable()
            setWifiConnection(false)
        }
    }

    /**
     * Mirrors wifiCallback for cellular networks, feeding mobileNetworks and the mobile flag.
     */
    private val mobileCallback = object : ConnectivityManager.NetworkCallback() {

        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            mobileNetworks.add(network)
            setMobileConnection(true)
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            mobileNetworks.remove(network)
            setMobileConnection(mobileNetworks.isNotEmpty())
        }

        override fun onUnavailable() {
            super.onUnavailable()
            setMobileConnection(false)
        }
    }
}
