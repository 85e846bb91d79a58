/*
 * Contract for vehicle repositories. clear defaults data to false, so a call with no argument asks
 * for no wipe of stored vehicles.
 */
package com.selvolio.telematics.core.data.app.vehicle.repo

import androidx.lifecycle.LiveData

import com.selvolio.telematics.core.data.app.vehicle.model.Vehicle

interface VehicleRepoBase {
    fun subscribe()

    fun observe(): LiveData<List<Vehicle>>

    suspend fun notify(vehicle: Array<Vehicle>)

    suspend fun get(monitoredObjectId: String?): Vehicle?

    fun clear(data: Boolean = false)
}
