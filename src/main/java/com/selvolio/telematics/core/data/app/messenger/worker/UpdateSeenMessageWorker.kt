/*
 * Stores, only in the local messenger database, how far a user has seen messages in a channel. The
 * companion builds one request per channel with the channel, seen-to value and user id. The
 * request has no constraints, so it can run without a network. doWork either writes all three
 * values through the DAO or fails when any value is missing.
 */
package com.selvolio.telematics.core.data.app.messenger.worker

import android.content.Context
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.selvolio.telematics.core.data.app.messenger.dao.MessengerDao
import org.koin.core.KoinComponent
import org.koin.core.inject

class UpdateSeenMessageWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams), KoinComponent {

    private val dao: MessengerDao by inject()

    override fun doWork(): Result {
        val channelId = inputData.getString(KEY_CHANNEL_ID)
        val seenTo = inputData.getString(KEY_SEEN_TO)
        val userId = inputData.getString(KEY_USER_ID)

        // Null or empty input can never succeed, so the work fails instead of retrying.
        if (channelId.isNullOrEmpty() || seenTo.isNullOrEmpty() || userId.isNullOrEmpty()) {
            return Result.failure()
        }

        dao.updateLastSeen(userId, channelId, seenTo)

        return Result.success()
    }

    companion object {

        /**
         * This tag has the same value as the send worker's TAG, so cancelling by it also stops
         * pending send requests.
         */
        const val TAG = "messenger"
        private const val UNIQUE_NAME = "messenger-update-seen-message"

        private const val KEY_CHANNEL_ID = "channel_id"
        private const val KEY_SEEN_TO = "seen_to"
        private const val KEY_USER_ID = "user_id"

        /**
         * A null WorkManager skips all work, and each channel id gets its own request.
         */
        fun enqueue(
            workManager: WorkManager?,
            channelIds: Array<String>,
            seenTo: String?,
            userId: String?
        ) {
            workManager?.let {
                channelIds.forEach { channelId ->
                    workManager.enqueue(create(channelId, seenTo, userId))
                }
            }
        }

        fun create(
            channelId: String?, seenTo: String?, userId: String?,
            vararg tag: String
        ): OneTimeWorkRequest = OneTimeWorkRequestBuilder<UpdateSeenMessageWorker>()
            .setInputData(
                workDataOf(
                    KEY_CHANNEL_ID to channelId,
                    KEY_SEEN_TO to seenTo,
                    KEY_USER_ID to userId
                )
            )
            .also { builder ->
                builder.addTag(TAG)
                builder.addTag(UNIQUE_NAME)
                // Any extra tags are added after TAG and UNIQUE_NAME, so cancel still matches
                // requests that carry custom tags.
                tag.forEach { builder.addTag(it) }
            }
            .build()

        /**
         * Cancels every request tagged with UNIQUE_NAME, whichever channel it was built for.
         */
        fun cancel(workManager: WorkManager?) {
            workManager?.cancelAllWorkByTag(UNIQUE_NAME)
        }
    }
}
