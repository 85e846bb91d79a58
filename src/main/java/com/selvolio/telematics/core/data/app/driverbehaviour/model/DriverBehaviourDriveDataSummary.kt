package com.selvolio.telematics.core.data.app.driverbehaviour.model

data class DriverBehaviourDriveDataSummary(
    val driveTime: Number,
    val engineOnTime: Number,
    val avgSpeed: Number,
    val cntTakeOff: Number,
    val brakeDistance: Number,
    val cruiseControlTime: Number,
    val cruiseControlPercentage: Number,
    val avgRaising: Number,
    val distance: Number,
)
