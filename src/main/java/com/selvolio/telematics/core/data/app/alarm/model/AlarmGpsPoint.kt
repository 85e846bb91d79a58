package com.selvolio.telematics.core.data.app.alarm.model

/**
 * Data class representing a gps point where the alarm happened.
 * ***************************************************************************************************/
data class AlarmGpsPoint(
    val time: String?,
    val lat: Double = Double.NaN,
    val lng: Double = Double.NaN
)
