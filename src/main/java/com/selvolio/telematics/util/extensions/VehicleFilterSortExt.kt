/*
 * Turns the enabled switches of a VehicleFilterSort into string keys, in the fixed order driving,
 * idling, engine_off, only_with_transport, only_with_alarm; with nothing enabled the list is
 * empty.
 */
package com.selvolio.telematics.util.extensions

import com.selvolio.telematics.data.model.VehicleFilterSort

fun VehicleFilterSort.filterToArrayList(): ArrayList<String> {
    val arrayList = arrayListOf<String>()
    if (this.filterStateDriving) {
        arrayList.add("driving");
    }
    if (this.filterStateIdling) {
        arrayList.add("idling")
    }
    // The stopped switch is reported under the key "engine_off".
    if (this.filterStateStopped) {
        arrayList.add("engine_off")
    }
    if (this.filterOnlyWithTransport) {
        arrayList.add("only_with_transport")
    }
    if (this.filterOnlyWithAlarm) {
        arrayList.add("only_with_alarm")
    }
    return arrayList
}
