/*
 * Holds one API response's driver-behaviour figures on parking brake, engine speed, retarder and
 * service brake use, with Gson binding each property to the snake_case JSON key in its
 * @SerializedName annotation.
 */
package com.selvolio.telematics.core.data.api.driverbehaviour

import com.google.gson.annotations.SerializedName

data class ApiDriverBehaviourWearData(
        @SerializedName("parking_brake_count") val parkingBrakeCount: Int?,
        @SerializedName("avg_parking_break_count") val avgParkingBreakCount: Number,
        @SerializedName("max_speed_with_parking_brake") val maxSpeedWithParkingBrake: Int?,
        @SerializedName("max_rpm") val maxRpm: Int?,
        @SerializedName("max_rpm_city") val maxRpmCity: Int?,
        @SerializedName("max_rpm_out_of_city") val maxRpmOutOfCity: Int?,
        @SerializedName("max_rpm_highway") val maxRpmHighway: Int?,
        @SerializedName("retarder_count") val retarderCount: Int,
        @SerializedName("avg_retarder_count") val avgRetarderCount: Number,
        @SerializedName("retarder_time") val retarderTime: Int,
        @SerializedName("retarder_time_percents") val retarderTimePercents: Int?,
        @SerializedName("distance_with_retarder") val distanceWithRetarder: Number,
        @SerializedName("distance_with_retarder_percentage") val distanceWithRetarderPercentage: Int?,
        @SerializedName("max_rpm_with_retarder") val maxRpmWithRetarder: Int?,
        @SerializedName("service_brake_count") val serviceBrakeCount: Int,
        @SerializedName("avg_service_brake_count") val avgServiceBrakeCount: Number,
        @SerializedName("distance_with_service_brake") val distanceWithServiceBrake: Number,
        @SerializedName("distance_with_service_brake_percentage") val distanceWithServiceBrakePercentage: Int?,
        @SerializedName("service_brake_vs_retarder_percentage")  val serviceBrakeVsRetarderPercentage: Number
)
