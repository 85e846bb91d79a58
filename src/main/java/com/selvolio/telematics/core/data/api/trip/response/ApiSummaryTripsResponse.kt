/*
 * Gson model for a response whose "trips" key holds a nullable ApiTrip list.
 */
package com.selvolio.telematics.core.data.api.trip.response

import com.selvolio.telematics.core.data.api.trip.ApiTrip
import com.google.gson.annotations.SerializedName

data class ApiSummaryTripsResponse(
    @SerializedName("trips")
    val trips: List<ApiTrip>?
)
