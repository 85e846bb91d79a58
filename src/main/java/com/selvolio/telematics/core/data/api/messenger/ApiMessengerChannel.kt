/*
 * Gson-mapped messenger channel as the API returns it, holding its title, creator, member user ids
 * and the count and sender of unread messages.
 */
package com.selvolio.telematics.core.data.api.messenger

import com.google.gson.annotations.SerializedName

/**
 * Gson builds data classes without calling the Kotlin constructor, so the defaults for newMsgCount
 * and newMsgFrom may not apply when keys are absent.
 */
data class ApiMessengerChannel (
    @SerializedName("id") val id: String,
    @SerializedName("title") val title: String,
    @SerializedName("created") val created: String,
    @SerializedName("creator") val creator: String,
    @SerializedName("users") val users: List<String>,
    @SerializedName("newMsgCount") val newMsgCount: Int = 0,
    @SerializedName("newMsgFrom") val newMsgFrom: String? = null
)
