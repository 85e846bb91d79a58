/*
 * Pairs a vehicle with its alarms, empty by default, and an active flag.
 */
package com.selvolio.telematics.data.model.vehicle

import com.selvolio.telematics.core.data.app.alarm.model.Alarm
import com.selvolio.telematics.core.data.app.vehicle.model.Vehicle

data class VehicleItem(
    val vehicle : Vehicle,
    val alarms : List<Alarm> = emptyList(),
    val isActive : Boolean,
)
