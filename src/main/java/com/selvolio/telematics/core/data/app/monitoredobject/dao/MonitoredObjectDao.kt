package com.selvolio.telematics.core.data.app.monitoredobject.dao

import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import com.selvolio.telematics.core.data.app.monitoredobject.MonitoredObject

/**
 * Reads return LiveData or a paging factory, so callers observe changes instead of taking one
 * snapshot.
 */
interface MonitoredObjectDao {

    fun monitoredObjects(): LiveData<List<MonitoredObject>>

    fun monitoredObjectsLivePaged(search: String?): DataSource.Factory<Int, MonitoredObject>

    fun monitoredObject(id: Long?): LiveData<MonitoredObject>

    fun insertAll(monitoredObjects: List<MonitoredObject>)

    fun clear()
}
