/*
 * A WorkManager job that pages chat messages for one channel from the messenger API into the local
 * DAO. The companion builds a one-time request holding the channel id, load type and page size,
 * and enqueues it under one unique name. doWork hands these inputs to loadNextMessages. That
 * method picks an anchor timestamp from stored messages, fetches a page, saves it and, for init
 * and next loads, repeats while pages come back full. A failed page makes the whole job fail.
 */
package com.selvolio.telematics.core.data.app.messenger.worker

import android.content.Context
import android.util.Log
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.selvolio.telematics.core.auth.repo.AuthBase
import com.selvolio.telematics.core.data.api.messenger.ApiMessengerMessage
import com.selvolio.telematics.core.data.api.messenger.service.ApiMessengerService
import com.selvolio.telematics.core.data.app.messenger.MessengerMessage
import com.selvolio.telematics.core.data.app.messenger.dao.MessengerDao
import com.selvolio.telematics.core.data.app.messenger.factory.AppMessengerFactory
import com.selvolio.telematics.core.util.ext.currentUtc
import com.selvolio.telematics.core.util.ext.toJson
import org.koin.core.KoinComponent
import org.koin.core.inject
import kotlin.math.abs

class LoadMessagesWorker(
    context: Context, workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams), KoinComponent {

    private val auth: AuthBase by inject()
    private val dao: MessengerDao by inject()
    private val api: ApiMessengerService by inject()

    override suspend fun doWork(): Result {
        val channelId: String? = inputData.getString(KEY_CHANNEL_ID)
        // A missing load type defaults to 0, the init load.
        val type: Int = inputData.getInt(KEY_LOAD_TYPE, 0)

        val success = loadNextMessages(channelId, type, true)

        return if (success) {
            Result.success()
        } else {
            Result.failure()
        }
    }

    /**
     * The sign of the limit sent to the API carries the direction. Because the limit is read again
     * from inputData on every call, the negation below applies to the original value each time and
     * never cancels itself out.
     */
    private suspend fun loadNextMessages(channelId: String?, type: Int, firstTime: Boolean): Boolean {
        var messagesLimit = inputData.getInt(KEY_MESSAGES_LIMIT, 0)
        var creationTime: String? = null
        when (type) {
            // init
            0 -> {
                Log.d("LoadMessagesWorker", "Type init")
                // On the first page the anchor is the last message the current user (auth.ssoId)
                // has seen, falling back to the newest stored message. Later pages anchor on the
                // newest stored message, which is the last message the previous page saved.
                val message = if (firstTime) {
                    lastSeenMyMessage(auth.ssoId, channelId).also {
                        Log.d("LoadMessagesWorker", "My last seen message: ${it.toJson()}")
                    } ?: lastMessage(channelId)?.let {
                        Log.d("LoadMessagesWorker", "Last message: ${it.toJson()}")
                        it
                    }
                } else {
                    lastMessage(channelId)?.let {
                        Log.d("LoadMessagesWorker", "Last message: ${it.toJson()}")
                        it
                    }
                }
                // With nothing stored, init fetches backwards from the present: a limit of 20
                // becomes -20, anchored at the current UTC time.
                if (message == null) {
                    messagesLimit *= -1
                    creationTime = currentUtc("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                } else {
                    creationTime = message.created
                }
            }

            // next
            1 -> {
                Log.d("LoadMessagesWorker", "Type next")
                // direction down -> asc
                val message = if (firstTime) {
                    lastSeenMyMessage(auth.ssoId, channelId).also {
                        Log.d("LoadMessagesWorker", "My last seen message: ${it.toJson()}")
                    } ?: lastMessage(channelId)?.let {
                        Log.d("LoadMessagesWorker", "Last message: ${it.toJson()}")
                        it
                    }
                } else {
                    lastMessage(channelId)?.let {
                        Log.d("LoadMessagesWorker", "Last message: ${it.toJson()}")
                        it
                    }
                }
                // Unlike init, a channel with no stored message sends a null creation time and
                // keeps the limit positive.
                creationTime = message?.created
            }

            // previous
            2 -> {
                Log.d("LoadMessagesWorker", "Type prev")
                // direction up -> desc
                val message = firstMessage(channelId)
                creationTime = message?.created
                    ?: currentUtc("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") /*if no message found set to current date*/
                // Previous loads are always sent with a negated limit and, by the check below,
                // never fetch more than one page.
                messagesLimit *= -1
            }
        }
        try {
            val response = api.channelMessages(channelId, creationTime, messagesLimit)
            // A non-successful HTTP response fails the job without saving anything.
            if (!response.isSuccessful) return false
            saveMessages(response.body()?.messages)
            // A null body counts as zero messages. With a limit of 20, a page of 20 triggers
            // another call and a page of 13 ends the load. Type 2 always stops after one page.
            return if (abs(messagesLimit) != response.body()?.messages?.size ?: 0 || type == 2) {
                return true
            } else {
                loadNextMessages(channelId, type, false) // new recursive call
            }
        } catch (e: Exception) {
            // Any exception, from the network or from the DAO, becomes Result.failure, which
            // WorkManager does not retry.
            return false
        }
    }

    private fun firstMessage(channelId: String?) = dao.getFirstMessage(channelId)

    private fun lastMessage(channelId: String?) = dao.getLasMessage(channelId)

    private fun lastSeenMyMessage(me: String?, channelId: String?) = dao.getLastSeenMyMessageInChannel(me, channelId)

    /**
     * A null or empty page skips the DAO. Otherwise every message is converted and all are
     * inserted in a single call.
     */
    private fun saveMessages(messages: List<ApiMessengerMessage>?) {
        if (!messages.isNullOrEmpty()) {
            val list: MutableList<MessengerMessage> = mutableListOf()
            messages.forEach {
                list.add(AppMessengerFactory.createMessengerMessage(it))
            }
            dao.insertMessagesWithSeen(*list.toTypedArray())
        }
    }

    companion object {
        private const val TAG = "messenger"
        private const val TAG_INCOMING: String = TAG + "-incoming"
        private const val UNIQUE_NAME = TAG + "-load-messages"

        private const val KEY_CHANNEL_ID = "channel_id"
        private const val KEY_LOAD_TYPE = "load_type"
        private const val KEY_MESSAGES_LIMIT = "messages_limit"

        /**
         * Demo requests skip the network constraint, so they can run offline. The two fixed tags
         * plus any caller tags let other code observe or cancel this work by tag.
         */
        fun create(
            channelId: String?, type: Int, isDemo: Boolean = false, messagesLimit: Int, vararg tag: String
        ): OneTimeWorkRequest {
            val data = workDataOf(KEY_CHANNEL_ID to channelId, KEY_LOAD_TYPE to type, KEY_MESSAGES_LIMIT to messagesLimit)

            val builder = OneTimeWorkRequestBuilder<LoadMessagesWorker>().setInputData(data)

            if (!isDemo) {
                builder.setConstraints(
                    Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
                )
            }

            builder.addTag(TAG).addTag(TAG_INCOMING)
            for (t in tag) {
                builder.addTag(t)
            }

            return builder.build()
        }

        fun enqueueUnique(
            workManager: WorkManager?, channelId: String?, type: Int, isDemo: Boolean = false, messagesLimit: Int, vararg tag: String
        ) {
            workManager?.let {
                // init run should overwrite any queued up work
                if (type == 0) {
                    it.enqueueUniqueWork(
                        UNIQUE_NAME, ExistingWorkPolicy.REPLACE, create(channelId, type, isDemo, messagesLimit, *tag)
                    )
                } else {
                    // APPEND_OR_REPLACE queues behind pending work under the same name, or
                    // replaces that chain if it has failed or been cancelled.
                    it.enqueueUniqueWork(
                        UNIQUE_NAME, ExistingWorkPolicy.APPEND_OR_REPLACE, create(channelId, type, isDemo, messagesLimit, *tag)
                    )
                }
            }
        }

        /**
         * Cancels the whole unique chain by name. A null manager does nothing.
         */
        fun cancel(workManager: WorkManager?) {
            workManager?.cancelUniqueWork(UNIQUE_NAME)
        }
    }

}
