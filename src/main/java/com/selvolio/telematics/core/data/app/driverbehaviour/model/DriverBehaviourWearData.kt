/*
 * Carries wear counters for parking brake, engine RPM, retarder and service brake use, mixing
 * whole-number counts with averages and distances held as Number.
 */
package com.selvolio.telematics.core.data.app.driverbehaviour.model

/**
 * Every field is non-null; the Number fields may hold either integer or decimal values, unlike the
 * Int fields.
 */
data class DriverBehaviourWearData(
    val parkingBrakeCount: Int,
    val avgParkingBreakCount: Number,
    val maxSpeedWithParkingBrake: Int,
    val maxRpm: Int,
    val maxRpmCity: Int,
    val maxRpmOutOfCity: Int,
    val maxRpmHighway: Int,
    val retarderCount: Int,
    val avgRetarderCount: Number,
    val retarderTime: Int,
    val retarderTimePercents: Int,
    val distanceWithRetarder: Number,
    val distanceWithRetarderPercentage: Int,
    val maxRpmWithRetarder: Int,
    val serviceBrakeCount: Int,
    val avgServiceBrakeCount: Number,
    val distanceWithServiceBrake: Number,
    val distanceWithServiceBrakePercentage: Int,
    val serviceBrakeVsRetarderPercentage: Number
)
