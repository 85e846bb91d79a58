/*
 * Declares how drivers and monitored objects are searched as paged LiveData, loaded from a remote
 * source with a Boolean outcome, updated, synced automatically, and cleared, with clear touching
 * stored data only when asked.
 */
package com.selvolio.telematics.core.data.app.sync.repo

import androidx.lifecycle.LiveData
import androidx.paging.PagedList

import com.selvolio.telematics.core.data.app.sync.model.SyncMonitoredObject
import com.selvolio.telematics.core.data.app.sync.model.SyncUser

internal interface SyncDeviceRepoBase {
    fun searchDrivers(query: String): LiveData<PagedList<SyncUser>>
    suspend fun loadDrivers(): Boolean
    suspend fun updateDriver(user: SyncUser)
    fun searchMonitoredObjects(query: String?): LiveData<PagedList<SyncMonitoredObject>>
    suspend fun loadMonitoredObjects(): Boolean
    fun startAutomaticSync()
    fun stopAutomaticSync()
    fun clear(data: Boolean = false)
}
