/*
 * Connects vehicle data to background work and local storage. subscribe schedules the subscription
 * worker with the device id and demo flag, notify writes received vehicles into the shared
 * VehicleStorage, and observe and get read from that same storage. clear stops the subscription
 * worker and can also schedule a wipe of stored vehicles.
 */
package com.selvolio.telematics.core.data.app.vehicle.repo

import androidx.lifecycle.LiveData
import androidx.work.WorkManager

import com.selvolio.telematics.core.auth.repo.AuthBase
import com.selvolio.telematics.core.data.app.vehicle.model.Vehicle
import com.selvolio.telematics.core.data.app.vehicle.storage.VehicleStorage
import com.selvolio.telematics.core.data.app.vehicle.worker.ClearVehicleWorker
import com.selvolio.telematics.core.data.app.vehicle.worker.SubcribeVehicleWorker
import com.selvolio.telematics.core.storage.DeviceInfoPreference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VehicleRepo(
    private val auth: AuthBase,
    private val deviceInfoPreference: DeviceInfoPreference,
    private val storage: VehicleStorage,
    private val workManager: WorkManager?
) : VehicleRepoBase {
    override fun subscribe() {
        SubcribeVehicleWorker.enqueue(workManager, deviceInfoPreference.id(), auth.isDemo)
    }

    override fun observe(): LiveData<List<Vehicle>> {
        return storage.observe()
    }

    /**
     * Storage writes run on the Default dispatcher, and the caller suspends until add returns.
     */
    override suspend fun notify(vehicle: Array<Vehicle>) {
        withContext(Dispatchers.Default) {
            storage.add(*vehicle)
        }
    }

    /**
     * A null id matches only a vehicle whose monitoredObjectId is also null. No match returns
     * null.
     */
    override suspend fun get(monitoredObjectId: String?): Vehicle? {
        return storage.find {
            it.monitoredObjectId == monitoredObjectId
        }
    }

    /**
     * With a null workManager, nothing is cancelled or cleared. When data is true, a
     * ClearVehicleWorker is also queued after the cancel.
     */
    override fun clear(data: Boolean) {
        workManager?.apply {
            SubcribeVehicleWorker.cancel(this)

            if (data) {
                ClearVehicleWorker.enqueue(this)
            }
        }
    }
}
