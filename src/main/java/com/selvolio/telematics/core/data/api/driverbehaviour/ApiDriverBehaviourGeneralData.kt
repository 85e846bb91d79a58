/*
 * Carries a driver-behaviour summary that Gson deserialises: the reporting period, up to two
 * drivers as nested ApiDriverBehaviourDriver records, monitored object ids, and totals for engine,
 * drive and idling time, distance and consumption.
 */
package com.selvolio.telematics.core.data.api.driverbehaviour

import com.google.gson.annotations.SerializedName

/**
 * Both drivers and both percentage fields are nullable, while the time, distance and consumption
 * totals are non-null Ints.
 */
data class ApiDriverBehaviourGeneralData(
    @SerializedName("number_of_days") val numberOfDays: Int,
    @SerializedName("dateStart") val dateStart: String?,
    @SerializedName("dateEnd") val dateEnd: String?,
    @SerializedName("driver1") val driver1: ApiDriverBehaviourDriver?,
    @SerializedName("driver2") val driver2: ApiDriverBehaviourDriver?,
    @SerializedName("monitored_object_id") val monitoredObjectId: List<String> = emptyList(),
    @SerializedName("engine_on_time") val engineOnTime: Int,
    @SerializedName("drive_time") val driveTime: Int,
    @SerializedName("idling_time") val idlingTime: Int,
    @SerializedName("idling_time_percentage") val idlingTimePercentage: Int?,
    @SerializedName("idling_time_pto") val idlingTimePto: Int,
    @SerializedName("idling_time_pto_percentage") val idlingTimePtoPercentage: Int?,
    @SerializedName("distance") val distance: Int,
    @SerializedName("consumption") val consumption: Int
)
