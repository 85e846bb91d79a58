/*
 * Gson payload naming a user, a channel and how far that user has seen it, all as strings.
 */
package com.selvolio.telematics.core.notification.model

import com.google.gson.annotations.SerializedName

class NotificationDataMessageSeen(
        @SerializedName("userId")
        val userId: String,
        @SerializedName("channelId")
        val channelId: String,
        @SerializedName("seenTo")
        val seenTo: String,
)
