/*
 * Holds one trip record read from JSON by Gson, with each field bound to the key named in its
 * @SerializedName. Start and end places nest as TripPlace, drivers and passengers as TripUser
 * lists, and the optional route data as TripMetadata.
 */
package com.selvolio.telematics.core.data.app.trip

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Trip(
    @SerializedName("id")
    @Expose
    val id: String,
    @SerializedName("monitoredObjectId")
    @Expose
    val monitoredObjectId: String?,
    @SerializedName("monitoringDeviceId")
    @Expose
    val monitoringDeviceId: String?,
    @SerializedName("startTime")
    @Expose
    val startTime: String?,
    @SerializedName("endTime")
    @Expose
    val endTime: String?,
    @SerializedName("placeStart")
    @Expose
    val placeStart: TripPlace?,
    @SerializedName("placeEnd")
    @Expose
    val placeEnd: TripPlace?,
    @SerializedName("drivers")
    @Expose
    val drivers: List<TripUser>?,
    @SerializedName("passengers")
    @Expose
    val passengers: List<TripUser>?,
    @SerializedName("odometerStart")
    @Expose
    val odometerStart: Float,
    @SerializedName("odometerEnd")
    @Expose
    val odometerEnd: Float,
    @SerializedName("distance")
    @Expose
    val distance: Float,
    @SerializedName("duration")
    @Expose
    val duration: Float,
    @SerializedName("closed")
    @Expose
    val closed: Boolean,
    @SerializedName("isPrivate")
    @Expose
    val isPrivate: Boolean,
    @SerializedName("metadata")
    val metadata: TripMetadata? = null
)
