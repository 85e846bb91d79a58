/*
 * Gson wrapper that maps the "newMessages" array to a list of new channel message entries, with
 * the same shape as NewMessagesResponse.
 */
package com.selvolio.telematics.core.data.api.messenger.response

import com.selvolio.telematics.core.data.api.messenger.ApiMessengerNewChannelMessage
import com.google.gson.annotations.SerializedName

data class ApiMessengerMessagesResponse(
    @SerializedName(value = "newMessages")
    val newMessages: List<ApiMessengerNewChannelMessage>,
)
