/*
 * Runs the API's unregister call for an app id and device id as a background WorkManager job.
 * Callers use enqueueUnique, which builds the request through create and enqueues it under a fixed
 * unique name with REPLACE, so a newer call supersedes any pending one and only the latest ids are
 * attempted; cancel drops that pending job. The request runs only with a network connection, and
 * the ids travel as input data keys that doWork reads back.
 */
package com.selvolio.telematics.core.notification.pushyme.worker

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.selvolio.telematics.core.notification.pushyme.api.PushyMeApiService
import org.koin.core.KoinComponent
import org.koin.core.inject

class PushyMeDisableWorker(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams), KoinComponent {

    private val api: PushyMeApiService by inject()

    override suspend fun doWork(): Result {
        val appId = inputData.getString(KEY_APP_ID)
        val deviceId = inputData.getString(KEY_DEVICE_ID)
        // Missing or empty ids end the work as a permanent failure, since the input data stays the
        // same on every retry.
        if (appId.isNullOrEmpty()) return Result.failure()
        if (deviceId.isNullOrEmpty()) return Result.failure()

        return try {
            api.unregister(appId, deviceId)
            Result.success()
        } catch (e: Exception) {
            // Any exception from unregister returns retry, so WorkManager reschedules the job with
            // its backoff and this code sets no attempt limit.
            Result.retry()
        }
    }

    companion object {
        private const val TAG = "pushyme"
        private const val UNIQUE_NAME = "pushyme-disable"
        private const val KEY_APP_ID = "app_id"
        private const val KEY_DEVICE_ID = "device_id"

        fun enqueueUnique(
            workManager: WorkManager?,
            appId: String?,
            deviceId: String?
        ) {
            workManager?.enqueueUniqueWork(
                UNIQUE_NAME,
                ExistingWorkPolicy.REPLACE,
                create(appId, deviceId)
            )
        }

        fun create(appId: String?, deviceId: String?) = OneTimeWorkRequestBuilder<PushyMeDisableWorker>().apply {
            val data = workDataOf(
                KEY_APP_ID to appId,
                KEY_DEVICE_ID to deviceId
            )
            setInputData(data)

            setConstraints(Constraints.Builder().apply {
                setRequiredNetworkType(NetworkType.CONNECTED)
            }.build())
            addTag(TAG)
        }.build()

        fun cancel(workManager: WorkManager?) {
            workManager?.cancelUniqueWork(UNIQUE_NAME)
        }
    }
}
