/*
 * Room entity for sync_monitored_object, the objects a synced device can choose from.
 */
package com.selvolio.telematics.core.data.app.sync.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "sync_monitored_object")
class SyncMonitoredObject {

    @PrimaryKey
    var id: Long = 0

    @ColumnInfo(name = "registration_number")
    var registrationNumber: String? = null

    var deleted: Boolean = false
}
