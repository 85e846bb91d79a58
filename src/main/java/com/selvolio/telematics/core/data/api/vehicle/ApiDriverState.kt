/*
 * Holds a driver's activity and timing figures, where every field is nullable and defaults to
 * null.
 */
package com.selvolio.telematics.core.data.api.vehicle

import com.google.gson.annotations.SerializedName

/**
 * Times stay as unparsed strings and durations as Long counts whose unit this class does not fix,
 * and dailyDriverMaxHours reads the key dailyDriveMaxHours.
 */
data class ApiDriverState(
    @SerializedName("activityStartTime")
    val activityStartTime: String? = null,
    @SerializedName("drivingOrWorkingStartTime")
    val drivingOrWorkingStartTime: String? = null,
    @SerializedName("activity")
    val activity: String? = null,
    @SerializedName("nextBreakStartTime")
    val nextBreakStartTime: String? = null,
    @SerializedName("drivingDuration")
    val drivingDuration: Long? = null,
    @SerializedName("restingDuration")
    val restingDuration: Long? = null,
    @SerializedName("workingDuration")
    val workingDuration: Long? = null,
    @SerializedName("dailyDriveMaxHours")
    val dailyDriverMaxHours: Long? = null,
    @SerializedName("timestamp")
    val timestamp: String? = null
)
