/*
 * WorkManager job that empties messenger data in the background, so the blocking DAO deletes stay
 * off the main thread. enqueue runs it as unique work under one name with REPLACE, so a newer
 * clear request cancels one still pending. doWork finishes with success in every case.
 */
package com.selvolio.telematics.core.data.app.messenger.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.selvolio.telematics.core.data.app.messenger.dao.MessengerDao
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * With data, deletes every channel, message and seen entry; otherwise only the user's unsent
 * placeholder messages.
 */
class ClearMessengerWorker(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams), KoinComponent {

    private val dao: MessengerDao by inject()

    override suspend fun doWork(): Result {
        // A missing key reads as false, which makes it a placeholder cleanup only.
        if (inputData.getBoolean(KEY_DATA, false)) {
            dao.clearAll()
        } else {
            // A null user id matches no sender in SQL, so nothing is deleted.
            dao.clearPlaceholderMessages(inputData.getString(KEY_USER_ID))
        }
        return Result.success()
    }

    companion object {
        private const val UNIQUE_NAME = "messenger-clear"
        private const val KEY_USER_ID = "user_id"
        private const val KEY_DATA = "data"

        fun enqueue(workManager: WorkManager?, userId: String?, data: Boolean) {
            // With REPLACE, a full clear enqueued right after a pending placeholder cleanup leaves
            // only the full clear to run.
            workManager?.enqueueUniqueWork(UNIQUE_NAME, ExistingWorkPolicy.REPLACE, create(userId, data))
        }

        private fun create(userId: String?, data: Boolean): OneTimeWorkRequest =
            OneTimeWorkRequestBuilder<ClearMessengerWorker>()
                .setInputData(workDataOf(KEY_USER_ID to userId, KEY_DATA to data))
                .build()
    }
}
