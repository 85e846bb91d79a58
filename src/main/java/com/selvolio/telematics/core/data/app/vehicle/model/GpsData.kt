/*
 * Gson-mapped GPS fix; location() builds an Android Location from it and speed() exposes the
 * private speed, with both replacing null with zero.
 */
package com.selvolio.telematics.core.data.app.vehicle.model

import android.location.Location

import com.google.gson.annotations.SerializedName

data class GpsData(
    @SerializedName("time")
    val time: String?,
    @SerializedName("lat")
    val lat: Double? = Double.NaN,
    @SerializedName("lon")
    val lon: Double? = Double.NaN,
    @SerializedName("alt")
    val alt: Double? = Double.NaN,
    @SerializedName("speed")
    private val speed: Float? = 0f,
    @SerializedName("angle")
    val angle: Float? = 0f,
) {
    /**
     * Null fields become zero, but a NaN from the constructor defaults is copied into the Location
     * unchanged.
     */
    fun location(): Location = Location("").apply {
        speed = this@GpsData.speed ?: 0f
        latitude = lat ?: 0.0
        longitude = lon ?: 0.0
        bearing = angle ?: 0f
        altitude = alt ?: 0.0
    }

    fun speed(): Float = speed ?: 0f
}
