/*
 * Wipes all locally stored alarms in a background WorkManager job. The companion enqueues it as
 * unique work under one name and can cancel it by that name.
 */
package com.selvolio.telematics.core.data.app.alarm.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.selvolio.telematics.core.data.app.alarm.storage.AlarmStorage
import org.koin.core.KoinComponent
import org.koin.core.inject

class ClearAlarmWorker(
    val context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params), KoinComponent {
    private val storage by inject<AlarmStorage>()

    override suspend fun doWork(): Result {
        // Nothing is caught here, so an exception from clear fails the work rather than retrying
        // it.
        storage.clear()
        return Result.success()
    }

    companion object {
        private const val NAME = "alarm_clear"

        fun enqueue(workManager: WorkManager?) {
            // REPLACE cancels any pending clear that has not finished and enqueues the new one, so
            // at most one clear stays queued.
            workManager?.enqueueUniqueWork(
                NAME,
                ExistingWorkPolicy.REPLACE,
                create(),
            )
        }

        fun create(): OneTimeWorkRequest =
            OneTimeWorkRequestBuilder<ClearAlarmWorker>()
                .build()

        fun cancel(workManager: WorkManager?) {
            workManager?.cancelUniqueWork(NAME)
        }
    }
}
