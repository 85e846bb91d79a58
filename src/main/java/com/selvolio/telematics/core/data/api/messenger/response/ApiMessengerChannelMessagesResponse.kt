/*
 * Gson shape for one channel's messages: a nullable message list plus the "count", "user" and
 * "channel" values.
 */
package com.selvolio.telematics.core.data.api.messenger.response

import com.selvolio.telematics.core.data.api.messenger.ApiMessengerMessage
import com.google.gson.annotations.SerializedName

data class ApiMessengerChannelMessagesResponse(
    @SerializedName(value = "messages")
    val messages: List<ApiMessengerMessage>?,
    @SerializedName(value = "count")
    var limit: Int = 0,
    @SerializedName(value = "user")
    var userId: String,
    @SerializedName(value = "channel")
    var channelId: String
)
