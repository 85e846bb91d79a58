package com.selvolio.telematics.core.data.api.trip

import com.google.gson.annotations.SerializedName

/**
 * A missing isMain key reads as false, and a missing id reads as 0.
 */
data class ApiTripUser(
    @SerializedName("id")
    val id: Int, // Unique identifier for the user within the trip.
    @SerializedName("name")
    val name: String?, // Name of the user.
    @SerializedName("surname")
    val surName: String?, // Surname of the user.
    @SerializedName("isMain")
    val isMain: Boolean // Indicates if this is the main user.
)
