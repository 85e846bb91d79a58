/*
 * WorkManager job that fetches the server's channel list and stores it, updating each channel's
 * unread count. enqueue and create build a one-time request that waits for a network connection
 * and carries the trigger data as input. doWork calls api.channels(), maps each channel with
 * AppMessengerFactory and inserts them with REPLACE, so the unread-count LiveData in MessengerDao
 * and WrapperDao emit anew. An error response or any exception asks WorkManager to retry.
 */
package com.selvolio.telematics.core.data.app.messenger.worker

import android.content.Context
import android.util.Log
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.selvolio.telematics.core.data.api.messenger.service.ApiMessengerService
import com.selvolio.telematics.core.data.app.messenger.dao.MessengerDao
import com.selvolio.telematics.core.data.app.messenger.factory.AppMessengerFactory
import com.selvolio.telematics.core.util.ext.isOkAndNonNull
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Refreshes the unread count of every channel from the server's channel list after a message
 * arrived or was seen. The other inputs only say what triggered the check.
 */
class CheckUnreadMessagesWorker(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams), KoinComponent {

    /**
     * Resolved lazily from the global Koin context the first time doWork touches them, so Koin
     * must be started before this job runs.
     */
    private val api: ApiMessengerService by inject()
    private val dao: MessengerDao by inject()

    override suspend fun doWork(): Result = try {
        // from and channel_id are only logged; sender, user_id and status are carried in the input
        // but never read.
        Log.d(TAG, "Check from ${inputData.getString(KEY_FROM)} in ${inputData.getString(KEY_CHANNEL_ID)}")
        val response = api.channels()
        if (response.isOkAndNonNull()) {
            // A successful response without a channel list stores nothing and still ends as
            // success.
            response.body()?.channels?.let { list ->
                dao.insertChannels(list.map { AppMessengerFactory.createMessengerChannel(it) })
            }
            Result.success()
        } else {
            // Retry makes WorkManager run the job again after its backoff delay.
            Result.retry()
        }
    } catch (e: Exception) {
        Result.retry()
    }

    companion object {
        private const val TAG = "messenger"
        /**
         * All unread checks share this tag besides TAG, so they can be queried or cancelled
         * together.
         */
        private const val TAG_CHECK = "messenger-check-unread"

        private const val KEY_FROM = "from"
        private const val KEY_CHANNEL_ID = "channel_id"
        private const val KEY_SENDER = "sender"
        private const val KEY_USER_ID = "user_id"
        private const val KEY_STATUS = "status"

        fun enqueue(
            workManager: WorkManager?, from: String?, channelId: String?, sender: String?, userId: String?,
            status: String? = null, tagProcess: String? = null
        ) {
            // A null workManager enqueues nothing. enqueue takes status before tagProcess and
            // create takes them the other way round; the named order here keeps them matched.
            workManager?.enqueue(create(from, channelId, sender, userId, tagProcess, status))
        }

        /**
         * A plain, non-unique request: each call adds another job, so three triggers give three
         * fetches.
         */
        fun create(
            from: String?, channelId: String?, sender: String?, userId: String?, tagProcess: String? = null,
            status: String? = null
        ): OneTimeWorkRequest = OneTimeWorkRequestBuilder<CheckUnreadMessagesWorker>()
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .setInputData(
                workDataOf(
                    KEY_FROM to from,
                    KEY_CHANNEL_ID to channelId,
                    KEY_SENDER to sender,
                    KEY_USER_ID to userId,
                    KEY_STATUS to status
                )
            )
            .addTag(TAG)
            .addTag(TAG_CHECK)
            .apply { tagProcess?.let { addTag(it) } }
            .build()
    }
}
