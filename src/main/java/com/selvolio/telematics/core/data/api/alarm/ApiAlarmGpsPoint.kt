/*
 * Holds one GPS fix for an alarm; coordinates default to NaN rather than zero.
 */
package com.selvolio.telematics.core.data.api.alarm

import com.google.gson.annotations.SerializedName

data class ApiAlarmGpsPoint(
        @SerializedName("time") val time: String?,
        @SerializedName("lat") val lat: Double = Double.NaN,
        @SerializedName("lng") val lng: Double = Double.NaN
)
