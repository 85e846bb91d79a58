/*
 * Merges each incoming vehicle into the stored list by monitoredObjectId. Selected fields are
 * carried over from the stored copy before the incoming vehicle replaces it.
 */
package com.selvolio.telematics.core.data.app.vehicle.storage

import com.selvolio.telematics.core.data.app.general.DataStorage
import com.selvolio.telematics.core.data.app.vehicle.model.Vehicle

class VehicleStorage : DataStorage<Vehicle>() {
    override fun update(vararg item: Vehicle) {
        item.forEach { updated ->
            updated?.run {
                val index = items.indexOfFirst { it.monitoredObjectId == monitoredObjectId }

                // An incoming vehicle with no stored match is skipped here, not appended.
                if (index >= 0) {
                    val old = items[index]

                    // Registration number and fuel type always come from the stored copy,
                    // overwriting the incoming values. Trailers are taken from it only when
                    // non-null.
                    this.registrationNumber = old.registrationNumber
                    this.monitoredObjectFuelType = old.monitoredObjectFuelType

                    old.trailers?.let { trailers ->
                        this.trailers = trailers
                    }

                    // For example, an empty incoming address with a non-empty stored one keeps the
                    // stored address, while a non-empty incoming address wins.
                    if (this.addressStructured.isNullOrEmpty() && !old.addressStructured.isNullOrEmpty()) {
                        this.addressStructured = old.addressStructured
                    }

                    items[index] = this
                }
            }
        }
    }
}
