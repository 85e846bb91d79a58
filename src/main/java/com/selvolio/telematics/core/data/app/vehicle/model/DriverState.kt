/*
 * Gson-mapped driver activity state, holding start times, durations and a daily maximum, with
 * every field optional and null by default; hasData reports whether it names a recognized
 * activity.
 */
package com.selvolio.telematics.core.data.app.vehicle.model

import com.google.gson.annotations.SerializedName

/**
 * The property dailyDriverMaxHours is filled from the JSON key dailyDriveMaxHours.
 */
data class DriverState(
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
    val timestamp: String? = null,
) {
    /**
     * Only the strings driving, resting and working count, so a null activity or any other value
     * such as idle gives false.
     */
    fun hasData(): Boolean = activity != null && (activity == "driving" || activity == "resting" || activity == "working")
}
