/*
 * Carries an optional id, start and end date range and text query, each mapped by Gson to the JSON
 * key of the same name.
 */
package com.selvolio.telematics.data.model.trip.v2

import com.google.gson.annotations.SerializedName
import java.util.Date

data class RouteCalendarFilter(
    @SerializedName("id")
    val id: String?,
    @SerializedName("startDate")
    val startDate: Date?,
    @SerializedName("endDate")
    val endDate: Date?,
    @SerializedName("query")
    val query: String?
)
