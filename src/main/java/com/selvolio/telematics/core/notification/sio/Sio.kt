/*
 * Wraps one socket.io client for the notification path, connecting over websocket only, with a
 * token and device id sent in the query string. Callers register callbacks for connect,
 * disconnect, errors and incoming messages, then call start. Connect and error events from the
 * socket are forwarded to those callbacks. In demo mode no connection is made, and start fires the
 * connected callback directly. The query is rewritten on each start and on each reconnect attempt,
 * so the current token is the one sent.
 */
package com.selvolio.telematics.core.notification.sio

import android.util.Log
import com.selvolio.telematics.core.auth.repo.AuthBase
import com.selvolio.telematics.core.storage.DeviceInfoPreference
import io.socket.client.IO
import io.socket.client.Manager
import io.socket.client.Socket
import io.socket.emitter.Emitter
import okhttp3.OkHttpClient

class Sio(
    url: String,
    okHttpClient: OkHttpClient,
    private val deviceInfo: DeviceInfoPreference,
    private val auth: AuthBase
) {
    private var opts: IO.Options = IO.Options()

    private var socket: Socket

    private var onConnectedListener: (() -> Unit)? = null
    private var onDisconnectedListener: (() -> Unit)? = null
    private var onErrorReceived: ((error: String, isAuthError: Boolean) -> Unit)? = null
    private var token: (() -> String)? = null

    private val onConnected = Emitter.Listener {
        Log.d(TAG, "OnConnected")

        onConnectedListener?.invoke()
    }

    private val onError = Emitter.Listener {
        Log.d(TAG, "OnError: ${it[0]}")

        // Both error listeners turn the first event argument into a string and flag it as an auth
        // error only on an exact match with AUTH_ERROR.
        it[0].toString()
            .let { onErrorReceived?.invoke(it, it == AUTH_ERROR) }
    }

    private val onConnectedError = Emitter.Listener {
        Log.d(TAG, "OnConnectedError: ${it[0]}")

        it[0].toString()
            .let { onErrorReceived?.invoke(it, it == AUTH_ERROR) }
    }

    private val onReconnectAttempt = Emitter.Listener {
        Log.d(TAG, "OnReconnectedAttempt")

        updateQuery()
    }

    private val onDisconnected = Emitter.Listener {
        Log.d(TAG, "OnDisconnected")

        onDisconnectedListener?.invoke()
    }

    /**
     * We need to start new connection
     */
    init {
        opts.forceNew = true
        opts.reconnection = false
        opts.transports = arrayOf("websocket")
        opts.path = "/notification/socket.io"
        opts.secure = true

        opts.callFactory = okHttpClient
        opts.webSocketFactory = okHttpClient

        // A url ending in "/" loses just that one trailing slash before the socket is created, and
        // any other url is used as given.
        socket = url.takeIf { it.endsWith("/") }
            ?.substring(0, url.length - 1)
            ?.let { IO.socket(it, opts) }
            ?: IO.socket(url, opts)

        socket.on("connect", onConnected)
        socket.on("disconnect", onDisconnected)

        socket.on("error", onError)
        socket.on("connect_error", onConnectedError)
        socket.on("reconnect_attempt", onReconnectAttempt)
    }

    fun onMessage(message: (String) -> Unit) {
        // Removing the previous handler first keeps only the latest message callback attached.
        socket.off("*")
        socket.on("*") {
            Log.d(TAG, "Something received")

            // Events with no arguments are ignored, and only the first argument is passed on, as a
            // string.
            if (!it.isNullOrEmpty()) {
                message(it[0].toString())
            }
        }
    }

    fun setOnConnectedListener(listener: () -> Unit) {
        this.onConnectedListener = listener
    }

    fun setOnDisconnectedListener(listener: () -> Unit) {
        this.onDisconnectedListener = listener
    }

    fun token(token: () -> String) {
        this.token = token
    }

    fun onError(error: (error: String, isAuthError: Boolean) -> Unit) {
        this.onErrorReceived = error
    }

    fun start() {
        if (!auth.isDemo) {
            // Disconnecting first makes a repeated start reopen the socket with the freshly
            // written query.
            socket.disconnect()
        }

        if (auth.isDemo) {
            onConnected.call()
        } else {
            if (updateQuery()) {
                socket.connect()
            } else {
                // A missing or empty token reports TOKEN_NULL with isAuthError false instead of
                // connecting.
                onErrorReceived?.invoke(TOKEN_NULL, false)
            }
        }
    }

    fun stop() {
        if (!auth.isDemo) {
            socket.disconnect()
        }
    }

    private fun updateQuery(): Boolean {
        val token = auth.token
        if (token.isNullOrEmpty())
            return false

        // The manager's options are private, so the query is replaced through reflection
        val mOptsField = Manager::class.java.getDeclaredField("opts")
        mOptsField.isAccessible = true

        val mOpts = mOptsField.get(socket.io())

        val options = mOpts as Manager.Options

        // For example, token abc and device id d1 give the query token=abc&device=d1.
        val newQuery = "token=$token&device=${deviceInfo.id()}"

        Log.d(TAG, "Updating query")

        options.query = newQuery
        return true
    }

    companion object {
        private const val TAG = "NotificationSio"
        private const val AUTH_ERROR = "Authentication error"
        private const val TOKEN_NULL = "token_null"
    }
}
