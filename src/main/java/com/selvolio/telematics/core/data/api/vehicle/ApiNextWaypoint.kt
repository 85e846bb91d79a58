/*
 * Next route waypoint read from JSON by Gson.
 */
package com.selvolio.telematics.core.data.api.vehicle

import com.google.gson.annotations.SerializedName

/**
 * Gson sets fields by reflection, so a missing string key can still leave null in these non-null
 * properties.
 */
data class ApiNextWaypoint(
    @SerializedName("lat") val lat: Double,
    @SerializedName("lon") val lon: Double,
    @SerializedName("name") val name: String,
    @SerializedName("rta") val rta: String,
    @SerializedName("eta") val eta: String,
    @SerializedName("estimatedDistance") val estimatedDistance: Float,
    @SerializedName("remainingDistancePercentage") val remainingDistancePercentage: Double
)
