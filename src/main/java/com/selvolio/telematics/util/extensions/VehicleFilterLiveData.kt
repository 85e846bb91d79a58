/*
 * Filters vehicles: filterByVehicle gives a LiveData that emits a filtered copy of the list each
 * time the source emits, and checkFilter decides whether one VehicleItem passes the user's filter
 * switches.
 */
package com.selvolio.telematics.util.extensions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.selvolio.telematics.core.data.app.vehicle.model.Vehicle
import com.selvolio.telematics.core.util.ext.hasInstantAlarms
import com.selvolio.telematics.data.model.vehicle.VehicleItem

/**
 * MediatorLiveData observes its source only while the mediator itself has active observers, so
 * nothing is filtered until something observes the result.
 */
fun LiveData<List<Vehicle>>.filterByVehicle(predicate: (Vehicle) -> Boolean): LiveData<List<Vehicle>> =
    MediatorLiveData<List<Vehicle>>().also { result ->
        result.addSource(this) { list ->
            result.value = list.filter(predicate).toList()
        }
    }


fun checkFilter(
    filterOnlyWithTransport: Boolean,
    filterOnlyWithAlarm: Boolean,
    hasAlarmModule: Boolean = false,
    filterStateStopped: Boolean,
    filterStateIdling: Boolean,
    filterStateDriving: Boolean,
    item: VehicleItem
): Boolean {
    // Items without valid data are rejected before any filter is checked.
    if (!item.vehicle.hasValidData()) {
        return false
    }
    if (filterOnlyWithTransport && !item.vehicle.hasTransport()) {
        return false
    }

    // The alarm filter applies only when hasAlarmModule is true, and it defaults to false.
    if (filterOnlyWithAlarm && hasAlarmModule && !item.alarms.hasInstantAlarms()) {
        return false
    }

    // Each state switch that is off excludes vehicles with the matching ignition state (0 for
    // stopped, 2 for idling, 1 for driving); a null stateData passes all three.
    if (!filterStateStopped) {
        if (item.vehicle.stateData?.ignitionState() == 0) {
            return false
        }
    }

    if (!filterStateIdling) {
        if (item.vehicle.stateData?.ignitionState() == 2) {
            return false
        }
    }

    if (!filterStateDriving) {
        if (item.vehicle.stateData?.ignitionState() == 1) {
            return false
        }
    }
    return true
}
