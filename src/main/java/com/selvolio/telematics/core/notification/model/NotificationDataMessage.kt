/*
 * Gson wrapper for the data field, which holds one messenger message from the API.
 */
package com.selvolio.telematics.core.notification.model

import com.selvolio.telematics.core.data.api.messenger.ApiMessengerMessage
import com.google.gson.annotations.SerializedName

class NotificationDataMessage(
        @SerializedName("message")
        val message: ApiMessengerMessage,
)
