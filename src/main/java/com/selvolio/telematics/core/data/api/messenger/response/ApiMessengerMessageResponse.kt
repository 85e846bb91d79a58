/*
 * Gson wrapper holding a single message from the "message" key, which is null when the response
 * lacks it.
 */
package com.selvolio.telematics.core.data.api.messenger.response

import com.selvolio.telematics.core.data.api.messenger.ApiMessengerMessage
import com.google.gson.annotations.SerializedName

data class ApiMessengerMessageResponse(
    @SerializedName(value = "message")
    val message: ApiMessengerMessage?
)
