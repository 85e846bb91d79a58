/*
 * Runs a one-off WorkManager job that empties the local user table through the injected UserDao.
 * Callers schedule it with enqueue and can drop it with cancel, both keyed by the same unique
 * name.
 */
package com.selvolio.telematics.core.data.app.user.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.selvolio.telematics.core.data.app.user.dao.UserDao
import org.koin.core.KoinComponent
import org.koin.core.inject

class ClearUserWorker(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams), KoinComponent {
    companion object {
        private const val UNIQUE_NAME = "user-delete"

        fun enqueue(workManager: WorkManager?) {
            // A null WorkManager makes this a no-op. REPLACE cancels a deletion that is still
            // queued or running and starts a fresh one.
            workManager?.enqueueUniqueWork(UNIQUE_NAME, ExistingWorkPolicy.REPLACE, create())
        }

        private fun create(): OneTimeWorkRequest =
            OneTimeWorkRequestBuilder<ClearUserWorker>()
                .build()

        fun cancel(workManager: WorkManager?) {
            workManager?.cancelUniqueWork(UNIQUE_NAME)
        }
    }

    /**
     * Koin resolves the DAO lazily, on first use inside doWork.
     */
    private val dao: UserDao by inject()

    override suspend fun doWork(): Result {
        dao.clear()

        return Result.success()
    }
}
