/*
 * Gson-mapped message that ties a sender's text to a channel id, with optional payload items and a
 * list of who has seen it.
 */
package com.selvolio.telematics.core.data.api.messenger

import com.selvolio.telematics.core.data.api.general.ApiPayload
import com.google.gson.annotations.SerializedName

/**
 * All fields are var and seen is a mutable ArrayList, so callers can change a message in place.
 * The payload list is nullable even though it defaults to empty.
 */
data class ApiMessengerMessage (
    @SerializedName("id") var id: String,
    @SerializedName("channel") var channelId: String,
    @SerializedName("sender") var senderId: String,
    @SerializedName("text") var text: String,
    @SerializedName("created") var created: String,
    @SerializedName("payload") var payload: List<ApiPayload>? = emptyList(),
    @SerializedName("seen") var seen: ArrayList<ApiMessengerSeen> = arrayListOf()
)
