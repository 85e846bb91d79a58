/*
 * Holds one immutable set of driver-behaviour figures: two consumption values typed as Number and
 * the rest as Int, with several values paired with a matching percentage field.
 */
package com.selvolio.telematics.core.data.app.driverbehaviour.model

/**
 * The generated equals compares the Number fields by their boxed type as well as their value, so
 * an Int 5 and a Double 5.0 make two instances unequal.
 */
data class DriverBehaviourSavingData(
    val driverConsumption: Number,
    val idleConsumption: Number,
    val avgConsumptionWithouPto: Int,
    val increasedRpmConsumptionIdle: Int,
    val avgConsumptionWithCruiseControl: Int,
    val avgConsumptionWithCruiseControlToAvgConsumption: Int,
    val avgSpeedWithCruiseControl: Int,
    val stayIdleCntDp: Int,
    val maxRpm: Int,
    val driveTimeWithoutConsumptionWithEcoroll: Int,
    val driveTimeWithoutConsumptionWithEcorollPercentage: Int,
    val constantAccelerationTime: Int,
    val constantAccelerationTimePercentage: Int,
    val accelerationTimeWithCruiseControl: Int,
    val accelerationTimeWithCruiseControlPercentage: Int,
    val kickdownTime: Int,
    val driveTime85: Int,
    val driveTime85Percentage: Int,
    val rpmOverTime: Int,
    val rpmOverTimePercentage: Int,
    val predictabilityTime: Int,
    val distanceEcoroll: Int,
    val distanceEcorollPercentage: Int
)
