package com.selvolio.telematics.core.data.api.trip

import com.google.gson.annotations.SerializedName

/**
 * Gson builds this class by reflection without calling the constructor, so the default on metadata
 * and Kotlin's non-null checks do not run. A missing key leaves its field null, a Float 0 and a
 * Boolean false. Start and end times stay raw strings and are not parsed here.
 */
data class ApiTrip(
    @SerializedName("id")
    val id: String, // Unique identifier for the trip.
    @SerializedName("monitoredObjectId")
    val monitoredObjectId: String?, // Identifier of the monitored object.
    @SerializedName("monitoringDeviceId")
    val monitoringDeviceId: String?, // Identifier of the monitoring device.
    @SerializedName("startTime")
    val startTime: String?, // Timestamp of the trip's start time.
    @SerializedName("endTime")
    val endTime: String?, // Timestamp of the trip's end time.
    @SerializedName("placeStart")
    val placeStart: ApiTripPlace, // Starting place of the trip.
    @SerializedName("placeEnd")
    val placeEnd: ApiTripPlace, // Ending place of the trip.
    @SerializedName("drivers")
    val drivers: List<ApiTripUser>?, // List of drivers.
    @SerializedName("passengers")
    val passengers: List<ApiTripUser>?, // List of passengers.
    @SerializedName("odometerStart")
    val odometerStart: Float, // Odometer value at the start of the trip.
    @SerializedName("odometerEnd")
    val odometerEnd: Float, // Odometer value at the end of the trip.
    @SerializedName("distance")
    val distance: Float, // Total distance covered during the trip.
    @SerializedName("duration")
    val duration: Float, // Duration of the trip.
    @SerializedName("closed")
    val closed: Boolean, // Indicates if the trip is closed or ongoing.
    @SerializedName("isPrivate")
    val isPrivate: Boolean, // Indicates if the trip is private
    @SerializedName("metadata")
    val metadata: ApiTripMetadata? = null
)
