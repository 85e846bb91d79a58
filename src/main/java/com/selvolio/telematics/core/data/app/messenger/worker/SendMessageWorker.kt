/*
 * Sends one queued chat message for one channel in the background and then records the server's
 * reply in the local messenger store. The companion builds one network-constrained request per
 * channel, putting the channel, user, text and placeholder id into the input data. When the
 * request runs, doWork reads those values, drops bad input for good and retries while the matching
 * user is not signed in. It then posts the text and any payloads and passes the returned message
 * to the DAO together with the placeholder id.
 */
package com.selvolio.telematics.core.data.app.messenger.worker

import android.content.Context
import android.util.Log
import androidx.work.ArrayCreatingInputMerger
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
import com.selvolio.telematics.core.data.app.general.Payload
import com.selvolio.telematics.core.data.app.messenger.dao.MessengerDao
import com.selvolio.telematics.core.data.app.messenger.factory.AppMessengerFactory
import com.selvolio.telematics.core.util.ext.toJson
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.koin.core.KoinComponent
import org.koin.core.inject

class SendMessageWorker(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams), KoinComponent {

    private val auth: AuthBase by inject()
    private val api: ApiMessengerService by inject()
    private val dao: MessengerDao by inject()

    override suspend fun doWork(): Result {
        // Input values arrive as arrays because of ArrayCreatingInputMerger
        val channelId = inputData.getStringArray(KEY_CHANNEL_ID)?.firstOrNull()
        val userId = inputData.getStringArray(KEY_USER_ID)?.firstOrNull()
        val text = inputData.getStringArray(KEY_TEXT)?.firstOrNull()
        val tempId = inputData.getStringArray(KEY_PLACEHOLDER_ID)?.firstOrNull()
        // Each payload entry is a JSON string that is parsed separately; if the key is absent,
        // payload stays null and only the text is checked.
        val payload = inputData.getStringArray(KEY_PAYLOAD)?.map {
            Gson().fromJson(it, Payload::class.java)
        }?.toCollection(ArrayList())

        // Input that can never be sent ends the work for good; the pending placeholder row is
        // removed first, but only when both its id and the channel are known.
        if (channelId.isNullOrEmpty() || userId.isNullOrEmpty() || (text.isNullOrEmpty() && payload.isNullOrEmpty())) {
            if (!tempId.isNullOrEmpty() && !channelId.isNullOrEmpty()) {
                dao.clearMessagesByPlaceholderId(
                    placeholderId = tempId,
                    channelId = channelId
                )
            }
            return Result.failure()
        }

        // Work is postponed, not dropped, while there is neither a login nor a demo session.
        if (!auth.isLogin && !auth.isDemo) {
            return Result.retry()
        }

        // The message belongs to the user who queued it, so it waits while a different account is
        // signed in.
        if (auth.ssoId != userId) {
            return Result.retry()
        }

        val body = JsonObject().apply {
            addProperty("text", text.orEmpty())
            if (!payload.isNullOrEmpty()) {
                add("payload", Gson().toJsonTree(payload))
            }
        }

        // Any exception from the call, such as a network error, schedules a retry and does not
        // fail the work.
        val response = try {
            api.sendMessage(
                channelId = channelId,
                json = body
            )
        } catch (e: Exception) {
            return Result.retry()
        }


        return try {
            if (response.isSuccessful) {
                // A successful response with no message in its body, or one the factory turns into
                // null, still succeeds without touching the database.
                response.body()?.message?.let { data ->
                    AppMessengerFactory.createMessengerMessage(data)?.let {
                        Log.d(
                            TAG,
                            "Receive send message: ${it.toJson()} vs. $tempId"
                        )
                        dao.insertMessagePlaceholder(it, tempId)
                    }
                }

                Result.success()
            } else {
                // A non-successful HTTP response is retried later.
                Result.retry()
            }
        } catch (e: Exception) {
            // An error while storing the reply still counts as success when the server accepted
            // the message, so it is not posted a second time.
            if (response.isSuccessful) Result.success() else Result.retry()
        }
    }

    companion object {

        private const val TAG = "messenger"

        private const val UNIQUE_NAME = "messenger-send-message"
        private const val TAG_OUTGOING = "messenger-outgoing"

        private const val KEY_CHANNEL_ID = "channel_id"
        private const val KEY_USER_ID = "user_id"
        private const val KEY_TEXT = "text"
        private const val KEY_PAYLOAD = "payload"
        private const val KEY_PLACEHOLDER_ID = "temp_id"

        /**
         * Builds one independent request per channel id and passes no extra tags; a null
         * WorkManager or an empty array enqueues nothing.
         */
        fun enqueue(
            workManager: WorkManager?,
            channelIds: Array<String>,
            text: String?,
            userId: String?,
            tempId: String? = null
        ) {
            workManager?.let {
                channelIds.forEach { channelId ->
                    workManager.enqueue(create(channelId, text, userId, tempId))
                }
            }
        }

        /**
         * Null text is stored as an empty string. Every request gets the TAG, TAG_OUTGOING and
         * UNIQUE_NAME tags plus any extra ones, so cancel reaches all of them.
         */
        fun create(
            channelId: String?, text: String?, userId: String?, placeholderId: String?,
            vararg tag: String
        ): OneTimeWorkRequest = OneTimeWorkRequestBuilder<SendMessageWorker>()
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            )
            .setInputData(
                workDataOf(
                    KEY_CHANNEL_ID to channelId,
                    KEY_TEXT to text.orEmpty(),
                    KEY_USER_ID to userId,
                    KEY_PLACEHOLDER_ID to placeholderId
                )
            )
            .setInputMerger(ArrayCreatingInputMerger::class.java)
            .also { builder ->
                builder.addTag(TAG)
                builder.addTag(TAG_OUTGOING)
                builder.addTag(UNIQUE_NAME)
                tag.forEach { builder.addTag(it) }
            }
            .build()

        /**
         * UNIQUE_NAME is used as a tag here, so this cancels every pending or running send request
         * built by create.
         */
        fun cancel(workManager: WorkManager?) {
            workManager?.cancelAllWorkByTag(UNIQUE_NAME)
        }
    }
}
