/*
 * Gson wrapper for a "channels" array; the list is nullable, so callers must handle a missing
 * array.
 */
package com.selvolio.telematics.core.data.api.messenger.response

import com.selvolio.telematics.core.data.api.messenger.ApiMessengerChannel
import com.google.gson.annotations.SerializedName

data class ApiMessengerChannelsResponse(
    @SerializedName(value = "channels")
    val channels: List<ApiMessengerChannel>?,
)
