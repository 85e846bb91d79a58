/*
 * Maps a monitored object received from the API to the Room entity. It copies the id and takes the
 * registration number from rn.
 */
package com.selvolio.telematics.core.data.app.sync.factory

import com.selvolio.telematics.core.data.api.sync.ApiSyncMonitoredObject
import com.selvolio.telematics.core.data.app.sync.model.SyncMonitoredObject

class AppSyncMonitoredObjectFactory {

    companion object {

        fun createSyncMonitoredObject(apiSyncMonitoredObject: ApiSyncMonitoredObject): SyncMonitoredObject {
            val monitoredObject = SyncMonitoredObject()
            monitoredObject.id = apiSyncMonitoredObject.id
            monitoredObject.registrationNumber = apiSyncMonitoredObject.rn
            return monitoredObject
        }
    }

}
