/*
 * Holds the driving figures for one road type within ApiDriverBehaviourDriveData, each mapped by
 * Gson from the snake_case JSON key in its annotation.
 */
package com.selvolio.telematics.core.data.api.driverbehaviour

import com.google.gson.annotations.SerializedName

data class ApiDriverBehaviourDriveDataPartial(
    @SerializedName("drive_time") val driveTime: Number,
    @SerializedName("engine_on_time") val engineOnTime: Number,
    @SerializedName("avg_speed") val avgSpeed: Number,
    @SerializedName("cnt_takeoff") val cntTakeOff: Number,
    @SerializedName("brake_distance") val brakeDistance: Number,
    @SerializedName("cruise_control_time") val cruiseControlTime: Number,
    @SerializedName("cruise_control_percentage") val cruiseControlPercentage: Number,
    @SerializedName("avg_raising") val avgRaising: Number,
    @SerializedName("distance") val distance: Number,
    @SerializedName("spend_in_driving_mode_percentage") val spendInDrivingModePercentage: Number,
)
