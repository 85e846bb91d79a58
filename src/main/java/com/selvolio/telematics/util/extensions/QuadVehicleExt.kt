/*
 * Checks a possibly null list of QuadVehicle and returns true at the first vehicle whose alarms
 * report new (or acknowledged) instant alarms relative to that vehicle's GPS time; a null or empty
 * list gives false.
 */
package com.selvolio.telematics.util.extensions

import com.selvolio.telematics.core.util.ext.hasAcknowledgedInstants
import com.selvolio.telematics.core.util.ext.hasNewInstantAlarms
import com.selvolio.telematics.core.util.ext.toDate
import com.selvolio.telematics.data.model.map.QuadVehicle

fun ArrayList<QuadVehicle>?.hasNewInstantAlarms(): Boolean {
    this?.forEach {
        val alarms = it.vehicle.alarms
        val gpsTime = it.vehicle.vehicle.gpsTime()
        // A null gpsTime() is passed on as a null date.
        if (alarms.hasNewInstantAlarms(gpsTime?.toDate())) {
            return true
        }
    }
    return false
}

fun ArrayList<QuadVehicle>?.hasAcknowledgedInstantAlarms(): Boolean {
    this?.forEach {
        val alarms = it.vehicle.alarms
        val gpsTime = it.vehicle.vehicle.gpsTime()
        if (alarms.hasAcknowledgedInstants(gpsTime?.toDate())) {
            return true
        }
    }
    return false
}
