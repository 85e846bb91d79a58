package com.selvolio.telematics.core.data.app.driverbehaviour.model

/**
 * Fields are Number, so convert them before arithmetic; data-class equality compares boxed types,
 * so 1 and 1.0 differ.
 */
data class DriverBehaviourDriveDataPartial(
    val driveTime: Number,
    val engineOnTime: Number,
    val avgSpeed: Number,
    val cntTakeOff: Number,
    val brakeDistance: Number,
    val cruiseControlTime: Number,
    val cruiseControlPercentage: Number,
    val avgRaising: Number,
    val distance: Number,
    val spendInDrivingModePercentage: Number
)
