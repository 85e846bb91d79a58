/*
 * Runs a one-off background job that calls clearAll on the injected SyncDeviceDao. The companion
 * schedules and cancels it under one unique name, so both calls address the same job, and both do
 * nothing when the WorkManager passed in is null.
 */
package com.selvolio.telematics.core.data.app.sync.worker

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import com.selvolio.telematics.core.data.app.sync.dao.SyncDeviceDao

import org.koin.core.KoinComponent
import org.koin.core.inject

internal class ClearSyncDeviceWorker(val context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params), KoinComponent {

    private val dao: SyncDeviceDao by inject()

    /**
     * Reports success once clearAll returns; an exception from clearAll is not caught here.
     */
    override suspend fun doWork(): Result {
        dao.clearAll()
        return Result.success()
    }

    companion object {
        private const val NAME = "sync_device_clear"

        private fun create() =
            OneTimeWorkRequestBuilder<ClearSyncDeviceWorker>().build()

        fun enqueue(workManager: WorkManager?) {
            // REPLACE cancels any pending or running job of this name and queues the new request
            // in its place.
            workManager?.enqueueUniqueWork(
                NAME,
                ExistingWorkPolicy.REPLACE,
                create()
            )
        }

        fun cancel(workManager: WorkManager?) {
            workManager?.cancelUniqueWork(NAME)
        }
    }
}
