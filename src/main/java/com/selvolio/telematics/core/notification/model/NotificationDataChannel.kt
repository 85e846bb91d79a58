/*
 * Gson model naming the channel that a notification's data refers to.
 */
package com.selvolio.telematics.core.notification.model

import com.google.gson.annotations.SerializedName

class NotificationDataChannel(
        @SerializedName("channel")
        val channel: String,
)
