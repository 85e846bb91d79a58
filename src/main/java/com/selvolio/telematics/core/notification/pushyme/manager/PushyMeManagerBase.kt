package com.selvolio.telematics.core.notification.pushyme.manager

interface PushyMeManagerBase {

    fun start()

    fun stop()

    /**
     * Returns the device token, or null if registration failed.
     */
    suspend fun register(): String?

    //forward an incoming message to the listener
    fun notifyMessage(type: String?, data: String?)

    //listen for messages from pushy
    fun onMessage(message: (String?, String?) -> Unit)
}
