/*
 * Gson wrapper that maps the "newMessages" array to a non-null list of new channel messages,
 * matching ApiMessengerMessagesResponse field for field.
 */
package com.selvolio.telematics.core.data.api.messenger.response

import com.selvolio.telematics.core.data.api.messenger.ApiMessengerNewChannelMessage
import com.google.gson.annotations.SerializedName

data class NewMessagesResponse(
    @SerializedName(value = "newMessages")
    val newMessages: List<ApiMessengerNewChannelMessage>,
)
