/*
 * Converts an API monitored object into the app's MonitoredObject by copying each of its eight
 * fields one to one, with no checks or transformation.
 */
package com.selvolio.telematics.core.data.app.monitoredobject.factory

import com.selvolio.telematics.core.data.api.monitoredobject.ApiMonitoredObject
import com.selvolio.telematics.core.data.app.monitoredobject.MonitoredObject

class AppMonitoredObjectFactory {

    companion object {

        fun createMonitoredObject(apiMonitoredObject: ApiMonitoredObject): MonitoredObject {
            // A new MonitoredObject is filled inside also, and that same instance is returned; a
            // field added to both types is not copied unless a line is added here.
            return MonitoredObject().also { o ->
                o.id = apiMonitoredObject.id
                o.clientId = apiMonitoredObject.clientId
                o.externalId = apiMonitoredObject.externalId
                o.registrationNumber = apiMonitoredObject.registrationNumber
                o.plate = apiMonitoredObject.plate
                o.monitoredObjectTypeId = apiMonitoredObject.monitoredObjectTypeId
                o.monitoringDeviceId = apiMonitoredObject.monitoringDeviceId
                o.deleted = apiMonitoredObject.deleted
            }
        }
    }
}
