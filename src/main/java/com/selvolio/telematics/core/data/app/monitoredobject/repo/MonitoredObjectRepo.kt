/*
 * Repository for monitored objects that keeps loading apart from reading. Loading is handed to the
 * LoadMonitoredObjects background job, and reads come from the DAO as LiveData paged lists whose
 * page size is limit, 100 by default. clear cancels that job and only then, when asked, empties
 * the table.
 */
package com.selvolio.telematics.core.data.app.monitoredobject.repo

import androidx.lifecycle.LiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.work.WorkManager

import com.selvolio.telematics.core.data.app.monitoredobject.MonitoredObject
import com.selvolio.telematics.core.data.app.monitoredobject.dao.MonitoredObjectDao
import com.selvolio.telematics.core.data.app.monitoredobject.worker.LoadMonitoredObjects

class MonitoredObjectRepo(
    private val dao: MonitoredObjectDao,
    private val workManager: WorkManager?,
    private val limit: Int = 100
) : MonitoredObjectRepoBase {

    override fun loadMonitoredObjects() {
        LoadMonitoredObjects.enqueueUnique(workManager = workManager)
    }

    override fun getMonitoredObjectsPaged(): LiveData<PagedList<MonitoredObject>> {
        val dataSourceFactory = dao.monitoredObjectsLivePaged(null)
        return LivePagedListBuilder(dataSourceFactory, limit).build()
    }

    override fun searchMonitoredObjectsPaged(query: String?): LiveData<PagedList<MonitoredObject>> {
        // The query is wrapped in percent signs, so "bus" becomes "%bus%" and a null or empty
        // query becomes "%%".
        val dataSourceFactory = dao.monitoredObjectsLivePaged("%${query.orEmpty()}%")
        return LivePagedListBuilder(dataSourceFactory, limit).build()
    }

    override fun clear(data: Boolean) {
        // The pending or running load is cancelled whether or not data is true; with a null
        // workManager nothing is cancelled.
        LoadMonitoredObjects.cancel(workManager = workManager)
        if (data) {
            dao.clear()
        }
    }
}
