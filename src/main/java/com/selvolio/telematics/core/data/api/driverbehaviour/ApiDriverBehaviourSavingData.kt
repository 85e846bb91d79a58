/*
 * Holds one driver-behaviour savings payload as Gson maps it to and from JSON, with each property
 * bound to its snake_case key through @SerializedName, so a Kotlin property name can differ from
 * its JSON key without changing what is read or written. The class holds no logic of its own and
 * relies on the generated data-class equals, hashCode, copy and componentN functions.
 */
package com.selvolio.telematics.core.data.api.driverbehaviour

import com.google.gson.annotations.SerializedName

/**
 * Nullable types mark keys whose value may be absent or null in the payload, while the non-null
 * ones are expected to be present. The two Number properties accept whole or fractional JSON
 * numbers, whereas the Int properties expect whole values.
 */
data class ApiDriverBehaviourSavingData(
    @SerializedName("drive_consumption") val driverConsumption: Number?,
    @SerializedName("idle_consumption") val idleConsumption: Number,
    @SerializedName("avg_consumption_without_pto") val avgConsumptionWithouPto: Int?,
    @SerializedName("increased_rpm_consumption_idle") val increasedRpmConsumptionIdle: Int?,
    @SerializedName("avg_consumption_with_cruise_control") val avgConsumptionWithCruiseControl: Int?,
    @SerializedName("avg_consumption_with_cruise_control_to_avg_consumption") val avgConsumptionWithCruiseControlToAvgConsumption: Int?,
    @SerializedName("avg_speed_with_cruise_control") val avgSpeedWithCruiseControl: Int?,
    @SerializedName("stay_idle_cnt_dp") val stayIdleCntDp: Int?,
    @SerializedName("max_rpm") val maxRpm: Int,
    @SerializedName("drive_time_without_consumption_with_ecoroll") val driveTimeWithoutConsumptionWithEcoroll: Int,
    @SerializedName("drive_time_without_consumption_with_ecoroll_percentage") val driveTimeWithoutConsumptionWithEcorollPercentage: Int?,
    @SerializedName("constant_acceleration_time") val constantAccelerationTime: Int,
    @SerializedName("constant_acceleration_time_percentage") val constantAccelerationTimePercentage: Int?,
    @SerializedName("acceleration_time_with_cruise_control") val accelerationTimeWithCruiseControl: Int,
    @SerializedName("acceleration_time_with_cruise_control_percentage") val accelerationTimeWithCruiseControlPercentage: Int?,
    @SerializedName("kickdown_time") val kickdownTime: Int,
    @SerializedName("drive_time_85") val driveTime85: Int,
    @SerializedName("drive_time_85_percentage") val driveTime85Percentage: Int?,
    @SerializedName("rpm_over_time") val rpmOverTime: Int,
    @SerializedName("rpm_over_time_percentage") val rpmOverTimePercentage: Int?,
    @SerializedName("predictability_time") val predictabilityTime: Int?,
    @SerializedName("distance_ecoroll") val distanceEcoroll: Int,
    @SerializedName("distance_ecoroll_percentage") val distanceEcorollPercentage: Int?,
)
