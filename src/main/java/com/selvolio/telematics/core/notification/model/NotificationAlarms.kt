/*
 * Gson model for a typed notification whose data carries a list of alarms.
 */
package com.selvolio.telematics.core.notification.model

import com.google.gson.annotations.SerializedName

data class NotificationAlarms(
        @SerializedName("type")
        val type: String,
        @SerializedName("data")
        val data: NotificationDataAlarms,
)
