/*
 * Room entity for the monitored_object table: an object tracked by a monitoring device, with
 * registration and plate, and a deleted flag.
 */
package com.selvolio.telematics.core.data.app.monitoredobject

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "monitored_object")
class MonitoredObject {

    /**
     * Assigned from the source data, not generated by Room.
     */
    @PrimaryKey
    var id: Long = 0

    @ColumnInfo(name = "client_id")
    var clientId: Long? = null

    @ColumnInfo(name = "external_id")
    var externalId: String? = null

    @ColumnInfo(name = "registration_number")
    var registrationNumber: String? = null

    var plate: String? = null

    @ColumnInfo(name = "monitored_object_type_id")
    var monitoredObjectTypeId: Int? = null

    @ColumnInfo(name = "monitoring_device_id")
    var monitoringDeviceId: Int? = null

    var deleted: Boolean = false
}
