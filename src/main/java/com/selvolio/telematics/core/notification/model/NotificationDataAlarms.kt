/*
 * Gson holder for an alarm notification's alarm list, which is nullable even though it defaults to
 * an empty list.
 */
package com.selvolio.telematics.core.notification.model

import com.selvolio.telematics.core.data.api.alarm.ApiAlarm
import com.google.gson.annotations.SerializedName

data class NotificationDataAlarms(
        @SerializedName("alarms")
        val alarms: List<ApiAlarm>? = emptyList()
)
