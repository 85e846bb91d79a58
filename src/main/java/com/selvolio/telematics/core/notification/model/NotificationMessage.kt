/*
 * Gson model for a messenger notification that holds a type, the message data, the sender and the
 * timestamp, with shortcuts into the nested message.
 */
package com.selvolio.telematics.core.notification.model

import com.selvolio.telematics.core.data.api.messenger.ApiMessengerMessage
import com.google.gson.annotations.SerializedName

class NotificationMessage(
        @SerializedName("type")
        val type: String,
        @SerializedName("data")
        val data: NotificationDataMessage,
        @SerializedName("sender")
        val sender: String,
        @SerializedName("timestamp")
        val timestamp: String,
) {
    /**
     * Reads the channel id from the nested message and may return null.
     */
    fun channelId(): String? = data.message.channelId
    fun message(): ApiMessengerMessage = data.message
}
