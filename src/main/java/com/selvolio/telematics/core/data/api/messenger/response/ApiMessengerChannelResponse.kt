/*
 * Gson wrapper that reads one channel object from the "channel" key, and the property is declared
 * non-null.
 */
package com.selvolio.telematics.core.data.api.messenger.response

import com.selvolio.telematics.core.data.api.messenger.ApiMessengerChannel
import com.google.gson.annotations.SerializedName

data class ApiMessengerChannelResponse(
    @SerializedName(value = "channel")
    val channel: ApiMessengerChannel
)
