/*
 * Holds one alarm decoded from JSON, with Gson's SerializedName mapping wire keys such as alarm_id
 * to Kotlin properties; every field except the id is nullable.
 */
package com.selvolio.telematics.core.data.api.alarm

import com.selvolio.telematics.core.data.api.general.ApiAddressStructure
import com.google.gson.annotations.SerializedName

/**
 * Start and end each pair a timestamp string, an address list and a GPS point, describing the
 * alarm's two ends in parallel.
 */
data class ApiAlarm(
        @SerializedName("alarm_id") val id: String,
        @SerializedName("alarmType") val type: String?,
        @SerializedName("start") val start: String?,
        @SerializedName("end") val end: String?,
        @SerializedName("monitoredObjectId") val monitoredObjectId: String?,
        @SerializedName("acknowledged") val acknowledged: Boolean? = false,
        @SerializedName("canceled") val canceled: Boolean? = false,
        @SerializedName("address_start") val addressStart: List<ApiAddressStructure>? = emptyList(),
        @SerializedName("address_end") val addressEnd: List<ApiAddressStructure>? = emptyList(),
        @SerializedName("last_gps_point_start_obj") val lastGpsPointStart: ApiAlarmGpsPoint?,
        @SerializedName("last_gps_point_end_obj") val lastGpsPointEnd: ApiAlarmGpsPoint?
)
