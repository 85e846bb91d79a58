package com.selvolio.telematics.core.data.app.alarm.model

import com.selvolio.telematics.core.data.app.general.AddressStructure

/**
 *  Data class representing an alarm.
 * ***************************************************************************************************/
data class Alarm(
    val id: String,
    val type: String?,
    val start: String?,
    val end: String?,
    val monitoredObjectId: String?,
    val acknowledged: Boolean = false,
    val canceled: Boolean = false,
    val addressStart: List<AddressStructure>? = emptyList(),
    val addressEnd: List<AddressStructure>? = emptyList(),
    val lastGpsPointStart: AlarmGpsPoint?,
    val lastGpsPointEnd: AlarmGpsPoint?
)
