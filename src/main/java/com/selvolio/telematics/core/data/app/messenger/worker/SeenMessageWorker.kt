/*
 * Queues and runs a background job that reports to the messenger API that messages in a channel
 * were seen. create builds a one-time request that carries the channel, seenTo and user values as
 * input data, needs a connected network and is tagged. enqueue submits that request, and cancel
 * removes all such jobs by their shared tag. When the job runs, doWork reads the same keys back
 * and fails if any value is missing. It retries while no one is signed in, while a different user
 * is signed in, or while the API call fails.
 */
package com.selvolio.telematics.core.data.app.messenger.worker

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.selvolio.telematics.core.auth.repo.AuthBase
import com.selvolio.telematics.core.data.api.messenger.service.ApiMessengerService
import org.koin.core.KoinComponent
import org.koin.core.inject

class SeenMessageWorker(
    context: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(context, workerParams), KoinComponent {

    /**
     * Both services are resolved lazily from Koin through KoinComponent, so they must be
     * registered before the worker first touches them.
     */
    private val auth: AuthBase by inject()
    private val api: ApiMessengerService by inject()

    override suspend fun doWork(): Result {
        val channelId = inputData.getString(KEY_CHANNEL_ID)
        val seenTo = inputData.getString(KEY_SEEN_TO)
        val userId = inputData.getString(KEY_USER_ID)

        // Missing input cannot become valid on a rerun, so these checks fail for good instead of
        // retrying; create accepts nulls, so a null argument ends here.
        if (channelId.isNullOrEmpty()) {
            return Result.failure()
        }
        if (seenTo.isNullOrEmpty()) {
            return Result.failure()
        }
        if (userId.isNullOrEmpty()) {
            return Result.failure()
        }

        // A retry keeps the job queued until a session exists, with WorkManager backoff between
        // attempts.
        if (!auth.isLogin) {
            return Result.retry()
        }

        // Only mark messages as seen for the user who is currently signed in
        if (auth.ssoId != userId) {
            return Result.retry()
        }

        // A response that is not successful, or any thrown exception such as a network error,
        // retries the same request.
        return try {
            val response = api.seenMessages(channelId, seenTo)
            when {
                response.isSuccessful -> {
                    Result.success()
                }

                else -> {
                    Result.retry()
                }
            }
        } catch (e: Exception) {
            Result.retry()
        }
    }

    companion object {
        private const val TAG = "messenger"

        private const val UNIQUE_NAME = "messenger-seen-message"

        private const val KEY_USER_ID = "user_id"
        private const val KEY_CHANNEL_ID = "channel_id"
        private const val KEY_SEEN_TO = "seen_to"

        fun create(
            channelId: String?,
            seenTo: String?,
            userId: String?,
            vararg tag: String,
        ): OneTimeWorkRequest {
            val input = workDataOf(
                KEY_CHANNEL_ID to channelId,
                KEY_SEEN_TO to seenTo,
                KEY_USER_ID to userId,
            )
            // TAG and UNIQUE_NAME are always added, and any extra tags from the caller are
            // appended after them; cancel relies on UNIQUE_NAME.
            return OneTimeWorkRequestBuilder<SeenMessageWorker>()
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .setInputData(input)
                .addTag(TAG)
                .addTag(UNIQUE_NAME)
                .apply {
                    for (item in tag) {
                        addTag(item)
                    }
                }
                .build()
        }

        /**
         * A null WorkManager makes this a silent no-op. No unique-work policy is used, so repeated
         * calls queue separate jobs.
         */
        fun enqueue(
            workManager: WorkManager?,
            channelId: String?,
            seenTo: String?,
            userId: String?,
            vararg tag: String,
        ) {
            workManager?.enqueue(create(channelId, seenTo, userId, *tag))
        }

        /**
         * Cancels every job built by create, whatever channel or user it carries, because all of
         * them share this tag.
         */
        fun cancel(workManager: WorkManager?) {
            workManager?.cancelAllWorkByTag(UNIQUE_NAME)
        }
    }
}
