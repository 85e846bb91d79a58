/*
 * Background job that empties the vehicle storage. The companion functions enqueue, build and
 * cancel it under one unique work name.
 */
package com.selvolio.telematics.core.data.app.vehicle.worker

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import com.selvolio.telematics.core.data.app.vehicle.storage.VehicleStorage

import org.koin.core.KoinComponent
import org.koin.core.inject

class ClearVehicleWorker(
    val context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params), KoinComponent {
    companion object {
        private const val NAME = "vehicle-clear"

        /**
         * REPLACE cancels any pending or running clear and puts the new request in its place. A
         * null workManager does nothing.
         */
        fun enqueue(workManager: WorkManager?) {
            workManager?.enqueueUniqueWork(
                NAME,
                ExistingWorkPolicy.REPLACE,
                create()
            )
        }

        fun create(): OneTimeWorkRequest {
            return OneTimeWorkRequestBuilder<ClearVehicleWorker>()
                .build()
        }

        fun cancel(workManager: WorkManager?) {
            workManager?.cancelUniqueWork(NAME)
        }
    }

    /**
     * Resolved lazily from Koin on first access in doWork.
     */
    private val storage: VehicleStorage by inject()

    /**
     * Always reports success, so no failure or retry is ever signalled.
     */
    override suspend fun doWork(): Result {
        storage.clear()

        return Result.success()
    }
}
