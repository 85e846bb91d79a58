/*
 * Gson-mapped notice of new channel messages, holding a count plus an optional id and sender.
 */
package com.selvolio.telematics.core.data.api.messenger

import com.google.gson.annotations.SerializedName

data class ApiMessengerNewChannelMessage (
    @SerializedName("count") val count: Int = 0,
    @SerializedName("id") val id: String? = null,
    @SerializedName("from") val from: String? = null
)
