/*
 * Contract for the monitored object repository: start a background load, read all objects or a
 * search as LiveData paged lists, and clear with optional data removal.
 */
package com.selvolio.telematics.core.data.app.monitoredobject.repo

import androidx.lifecycle.LiveData
import androidx.paging.PagedList

import com.selvolio.telematics.core.data.app.monitoredobject.MonitoredObject

interface MonitoredObjectRepoBase {
    fun loadMonitoredObjects()
    fun getMonitoredObjectsPaged(): LiveData<PagedList<MonitoredObject>>
    fun searchMonitoredObjectsPaged(query: String?): LiveData<PagedList<MonitoredObject>>
    fun clear(data: Boolean)
}
