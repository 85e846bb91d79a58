/*
 * Prunes stored notifications in the background. A boolean input chooses between clearing
 * everything and deleting entries older than a cutoff timestamp. create builds the request and
 * enqueue schedules it under one unique name, so enqueue and cancel act on the same single job.
 */
package com.selvolio.telematics.core.notification.worker

import android.content.Context

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf

import com.selvolio.telematics.core.notification.db.dao.NotificationDao
import com.selvolio.telematics.core.util.ext.currentUtc

import kotlin.LazyThreadSafetyMode

import org.koin.core.KoinComponent

class DeleteNotificationWorker(
    context: Context,
    workerParams: WorkerParameters,
): Worker(context, workerParams), KoinComponent {

    /**
     * Resolved from Koin on first use and created without locking, since only doWork reads it.
     */
    private val notificationDao: NotificationDao by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<NotificationDao>()
    }

    override fun doWork(): Result {
        val deleteAll = inputData.getBoolean(KEY_DELETE_ALL_DATA, false)
        if (deleteAll) { notificationDao.clearAll() }
        else {
            // The cutoff is a UTC timestamp string in this ISO-style pattern, built by currentUtc
            // with offset -7.
            notificationDao.deleteOlder(
                currentUtc("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" , -7)
            )
        }

        // Both branches report success, so this worker never produces a failure or retry result.
        return Result.success()
    }

    companion object {
        fun enqueue(
            workManager: WorkManager?,
            deleteAllData: Boolean = false,
        ) {
            // REPLACE cancels any pending or running job with this name and queues the new one. A
            // null WorkManager makes this call do nothing.
            workManager?.enqueueUniqueWork(
                UNIQUE_NAME,
                ExistingWorkPolicy.REPLACE,
                create(deleteAllData)
            )
        }

        fun create(deleteAllData: Boolean) : OneTimeWorkRequest {
            return OneTimeWorkRequestBuilder<DeleteNotificationWorker>()
                .setInputData(workDataOf(KEY_DELETE_ALL_DATA to deleteAllData))
                .addTag(TAG)
                .build()
        }

        fun cancel(workManager: WorkManager?) {
            workManager?.cancelUniqueWork(UNIQUE_NAME)
        }

        private const val TAG: String = "notification"
        private const val UNIQUE_NAME: String = "notification-delete-worker"
        private const val KEY_DELETE_ALL_DATA: String = "delete_all_data"
    }
}
