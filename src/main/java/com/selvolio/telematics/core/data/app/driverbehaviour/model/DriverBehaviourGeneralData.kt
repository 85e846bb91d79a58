/*
 * Summarises a reporting period for up to two drivers, with dates, monitored objects, and integer
 * totals for engine, drive, idle and PTO idle time, distance and consumption.
 */
package com.selvolio.telematics.core.data.app.driverbehaviour.model

data class DriverBehaviourGeneralData(
    val numberOfDays: Int?,
    val dateStart: String?,
    val dateEnd: String?,
    val driver1: DriverBehaviourDriver?,
    val driver2: DriverBehaviourDriver?,
    val monitoredObjectId: List<String> = emptyList(),
    val engineOnTime: Int,
    val driveTime: Int,
    val idlingTime: Int,
    val idlingTimePercentage: Int?,
    val idlingTimePto: Int,
    val idlingTimePtoPercentage: Int?,
    val distance: Int,
    val consumption: Int,
)
