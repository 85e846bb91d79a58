/*
 * Gson shape that maps the "channelMessages" JSON array onto a list of channel objects, with an
 * empty list as the default.
 */
package com.selvolio.telematics.core.data.api.messenger.response

import com.selvolio.telematics.core.data.api.messenger.ApiMessengerChannel
import com.google.gson.annotations.SerializedName

data class ApiMessengerAllChannelMessagesResponse(
    @SerializedName("channelMessages")
    val channels: List<ApiMessengerChannel> = emptyList()
)
