/*
 * Gson model of a typed notification that carries a messenger message payload, plus its sender and
 * timestamp as raw strings.
 */
package com.selvolio.telematics.core.notification.model

import com.google.gson.annotations.SerializedName

class NotificationChannel(
        @SerializedName("type")
        val type: String,
        @SerializedName("data")
        val data: NotificationDataMessage,
        @SerializedName("sender")
        val sender: String,
        @SerializedName("timestamp")
        val timestamp: String,
)
