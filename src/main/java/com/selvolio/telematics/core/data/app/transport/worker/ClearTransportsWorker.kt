/*
 * Runs as a one-time background job that deletes stored transports through the DAO, either
 * everything or only rows before a UTC cutoff. Scheduling goes through enqueue, which submits the
 * request from create under one unique name with REPLACE, so a pending run is swapped out rather
 * than stacked. Cancel removes it by that same name.
 */
package com.selvolio.telematics.core.data.app.transport.worker

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf

import com.selvolio.telematics.core.data.app.transport.dao.TransportDao
import com.selvolio.telematics.core.util.ext.currentUtc

import org.koin.core.KoinComponent
import org.koin.core.inject

class ClearTransportsWorker(val context: Context, params: WorkerParameters) : CoroutineWorker(context, params), KoinComponent {

    private val dao: TransportDao by inject()

    override suspend fun doWork(): Result {
        // A missing flag reads as false, so a request built without it only prunes old rows
        // instead of wiping the table.
        if (inputData.getBoolean(KEY_DELETE_ALL_DATA, false)) {
            dao.clearAll()
        } else {
            // Removes transports older than 30 days
            dao.clear(currentUtc("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", -30))
        }
        return Result.success()
    }

    companion object {

        private const val UNIQUE_NAME = "transport_delete"
        private const val KEY_DELETE_ALL_DATA = "delete_all_data"

        fun enqueue(workManager: WorkManager?, deleteAllData: Boolean = false) {
            // A null WorkManager makes this call a no-op.
            workManager?.enqueueUniqueWork(UNIQUE_NAME, ExistingWorkPolicy.REPLACE, create(deleteAllData))
        }

        fun create(deleteAllData: Boolean): OneTimeWorkRequest {
            val data = workDataOf(KEY_DELETE_ALL_DATA to deleteAllData)
            return OneTimeWorkRequest.Builder(ClearTransportsWorker::class.java).setInputData(data).build()
        }

        fun cancel(workManager: WorkManager?) {
            workManager?.cancelUniqueWork(UNIQUE_NAME)
        }
    }
}
