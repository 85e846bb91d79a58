/*
 * A waypoint with coordinates, a name, timing strings and distance figures, filled by Gson from
 * JSON keys that match the field names.
 */
package com.selvolio.telematics.core.data.app.vehicle.model

import com.google.gson.annotations.SerializedName

/**
 * rta and eta stay as the raw JSON strings; nothing here parses them into times.
 */
data class NextWaypoint(

    @SerializedName("lat")
    val lat: Double,

    @SerializedName("lon")
    val lon: Double,

    @SerializedName("name")
    val name: String,

    @SerializedName("rta")
    val rta: String,

    @SerializedName("eta")
    val eta: String,

    @SerializedName("estimatedDistance")
    val estimatedDistance: Float,

    @SerializedName("remainingDistancePercentage")
    val remainingDistancePercentage: Double

)
