/*
 * Gson-mapped read receipt pairing a user with when they saw a message.
 */
package com.selvolio.telematics.core.data.api.messenger

import com.google.gson.annotations.SerializedName

/**
 * The JSON key date maps to the property named seen.
 */
data class ApiMessengerSeen (
    @SerializedName("user") val user: String,
    @SerializedName("date") val seen: String
)
