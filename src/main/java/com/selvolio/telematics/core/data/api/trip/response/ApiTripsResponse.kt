/*
 * Gson model reading the trip list from the "get_Trips" JSON key, null when absent.
 */
package com.selvolio.telematics.core.data.api.trip.response

import com.selvolio.telematics.core.data.api.trip.ApiTrip
import com.google.gson.annotations.SerializedName

data class ApiTripsResponse(
    @SerializedName("get_Trips")
    val list: List<ApiTrip>?
)
