/*
 * Pairs an alarm with the vehicle it belongs to, where that vehicle may be absent.
 */
package com.selvolio.telematics.data.model.alarm

import com.selvolio.telematics.core.data.app.alarm.model.Alarm
import com.selvolio.telematics.core.data.app.vehicle.model.Vehicle

data class AlarmItem(
    val alarm: Alarm,
    val vehicle: Vehicle? = null
)
