/*
 * Coordinates the messenger's background work and local reads. Each action first checks that the
 * signed-in user has messenger rights, then either enqueues WorkManager jobs (load channels or
 * messages, mark seen, send with attachments, clear) or queries the DAO. The only mutable state is
 * the set of active channel ids. activeChannels sets it, notifyMessage reads it to decide whether
 * a new message triggers a follow-up load, and inactiveChannels resets it. Reads choose a
 * creator-based query or a LIKE-pattern query from the credential type, and clear cancels work by
 * the repo tag before queuing the wipe.
 */
package com.selvolio.telematics.core.data.app.messenger.repo

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkContinuation
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.selvolio.telematics.core.auth.repo.AuthBase
import com.selvolio.telematics.core.data.app.messenger.MessengerChannel
import com.selvolio.telematics.core.data.app.messenger.MessengerMessage
import com.selvolio.telematics.core.data.app.messenger.dao.MessengerDao
import com.selvolio.telematics.core.data.app.messenger.worker.CheckUnreadMessagesWorker
import com.selvolio.telematics.core.data.app.messenger.worker.ClearMessengerWorker
import com.selvolio.telematics.core.data.app.messenger.worker.LoadChannelsWorker
import com.selvolio.telematics.core.data.app.messenger.worker.LoadMessagesWorker
import com.selvolio.telematics.core.data.app.messenger.worker.PlaceholderMessageWorker
import com.selvolio.telematics.core.data.app.messenger.worker.PrepareAttachmentWorker
import com.selvolio.telematics.core.data.app.messenger.worker.SeenMessageWorker
import com.selvolio.telematics.core.data.app.messenger.worker.SendMessageWorker
import com.selvolio.telematics.core.data.app.messenger.worker.UpdateSeenMessageWorker
import com.selvolio.telematics.core.data.app.messenger.worker.UploadAttachmentWorker
import com.selvolio.telematics.core.util.ext.currentUtc
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The WorkManager is nullable: when it is null, methods that use workManager?.let skip scheduling,
 * while methods that hand it to worker helpers pass the null along. limit is the message page size
 * sent to LoadMessagesWorker.
 */
class MessengerRepo(
    private val dao: MessengerDao,
    private val auth: AuthBase,
    private val workManager: WorkManager?,
    private val limit: Int = 50,
) : MessengerRepoBase {

    /**
     * Ids of the channels being shown; null or empty means none. Once it is non-empty it is kept
     * until inactiveChannels clears it, so later activeChannels calls cannot replace it.
     */
    private var activeChannelIds: Array<String>? = null

    /**
     * Acts as both setter and getter: new ids only take effect when nothing is stored yet,
     * otherwise the stored ids come back unchanged. Example: activeChannels(["a"], true) stores
     * ["a"] and starts an initial load, and a following activeChannels(["b"]) still returns ["a"].
     * Without messenger rights it returns an empty array and stores nothing.
     */
    override fun activeChannels(channelIds: Array<String>, load: Boolean): Array<String>? {
        if (auth.userRights?.hasMessenger() == true) {
            if (activeChannelIds.isNullOrEmpty()) {
                // Cloned so later writes to the caller's array do not alter the stored ids.
                activeChannelIds = channelIds.clone()
            }

            activeChannelIds?.let {
                // The initial page loads only when exactly one channel is active and the caller
                // asked for it; several active channels load nothing here.
                if (it.size == 1 && load) {
                    loadMessages(
                        channelId = it[0],
                        type = LOAD_INIT,
                        messagesLimit = limit,
                    )
                }

                return activeChannelIds
            }
        }

        return emptyArray()
    }

    /**
     * Clearing the ids lets the next activeChannels call store a new set, and message-load work is
     * cancelled alongside.
     */
    override fun inactiveChannels() {
        activeChannelIds = null
        LoadMessagesWorker.cancel(workManager)
    }

    override fun loadChannels() {
        if (auth.userRights?.hasMessenger() == true) {
            LoadChannelsWorker.enqueueUnique(
                workManager = workManager,
                isDemo = auth.isDemo,
                tag = *arrayOf(TAG_WORKER_MESSENGER_REPO, TAG_WORKER_MESSENGER_INCOMING),
            )
        }
    }

    /**
     * Marks messages seen up to seenTo, then rechecks unread messages. Chaining with then makes
     * the unread check wait for the seen update to succeed.
     */
    override fun notifySeen(channelId: String?, seenTo: String?, userId: String?) {
        if (auth.userRights?.hasMessenger() == true) {
            workManager?.let { wm ->
                wm.beginWith(
                    UpdateSeenMessageWorker.create(
                        channelId = channelId,
                        seenTo = seenTo,
                        userId = userId,
                        tag = *arrayOf(TAG_WORKER_MESSENGER_REPO),
                    )
                )?.then(
                    CheckUnreadMessagesWorker.create(
                        from = "notify-seen",
                        channelId = channelId,
                        sender = userId,
                        userId = seenTo,
                        tagProcess = TAG_WORKER_MESSENGER_REPO,
                    )
                )
                    ?.enqueue()
            }
        }
    }

    /**
     * Runs an unread check for every incoming message. It then loads the next page only when the
     * message's channel is active and the sender is not the signed-in user.
     */
    override fun notifyMessage(message: MessengerMessage) {
        if (auth.userRights?.hasMessenger() == true) {
            CheckUnreadMessagesWorker.enqueue(
                workManager = workManager,
                from = "notify-message",
                channelId = message.channelId,
                sender = message.senderId,
                userId = message.created,
                status = message.id,
                tagProcess = TAG_WORKER_MESSENGER_REPO,
            )

            // Passing an empty array reads the stored ids without replacing them. If nothing was
            // stored, an empty array gets stored, which contains no channel, so no load follows.
            activeChannels(emptyArray())?.let {
                if (it.contains(message.channelId)) {
                    if (message.senderId != auth.ssoId) {
                        loadMessages(message.channelId, LOAD_NEXT, limit)
                    }
                }
            }
        }
    }

    override fun notifyChannel() {
        if (auth.userRights?.hasMessenger() == true) {
            loadChannels()
        }
    }

    /**
     * Skipped when there are no channel ids, no messenger rights, a demo account or no
     * WorkManager. Nothing is enqueued when text is null or empty and files is null.
     */
    override fun sendMessage(channelIds: Array<String>, text: String?, files: ArrayList<File>?) {
        if (channelIds.isNotEmpty()) {
            if (auth.userRights?.hasMessenger() == true && !auth.isDemo) {
                workManager?.let { wm ->
                    val dateTime = currentUtc("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    val placeholders = mutableListOf<OneTimeWorkRequest>()
                    val sendRequests = mutableListOf<OneTimeWorkRequest>()

                    channelIds.forEach { id ->
                        Log.d("ChannelsPrepare", "Channel: $id")

                        // Empty ids are skipped, so a placeholder and a send request are added
                        // only for accepted channels.
                        if (!id.isNullOrEmpty()) {
                            // The placeholder and the send request for one channel receive the
                            // same id, e.g. channel 42 gives "42_" followed by the timestamp.
                            val messageId = "${id}_$dateTime"

                            placeholders.add(
                                PlaceholderMessageWorker.create(
                                    channelId = id,
                                    text = text,
                                    userId = auth.ssoId,
                                    placeholderId = messageId,
                                    created = dateTime,
                                    files = files,
                                    tag = *arrayOf(TAG_WORKER_MESSENGER_REPO, TAG_WORKER_MESSENGER_OUTGOING),
                                )
                            )

                            sendRequests.add(
                                SendMessageWorker.create(
                                    channelId = id,
                                    text = text,
                                    userId = auth.ssoId,
                                    placeholderId = messageId,
                                    tag = *arrayOf(TAG_WORKER_MESSENGER_REPO, TAG_WORKER_MESSENGER_OUTGOING),
                                )
                            )
                        }
                    }

                    // Picks the chain shape. Text only runs placeholders, then sends. One file
                    // runs placeholders, prepare, upload and sends in sequence. Several files run
                    // a prepare and upload chain per file in parallel with the placeholders, and
                    // the sends wait for all of them.
                    if (!text.isNullOrEmpty() || files != null) {
                        if (files == null) {
                            wm.beginWith(placeholders)
                                .then(sendRequests)
                                .enqueue()
                        } else {
                            // With one file every step runs strictly in order, so the upload
                            // finishes before any send starts.
                            if (files.size == 1) {
                                files[0]?.let { file ->
                                    wm.beginWith(placeholders)
                                        .then(
                                            PrepareAttachmentWorker.create(
                                                file = file,
                                                tag = *arrayOf(TAG_WORKER_MESSENGER_REPO, TAG_WORKER_MESSENGER_OUTGOING),
                                            )
                                        )
                                        .then(
                                            UploadAttachmentWorker.create(
                                                TAG_WORKER_MESSENGER_REPO, TAG_WORKER_MESSENGER_OUTGOING,
                                            )
                                        )
                                        .then(sendRequests)
                                        .enqueue()
                                }
                            } else {
                                // Each file gets its own prepare-then-upload chain; the chains are
                                // combined below so they can run side by side.
                                val preparedFiles = mutableListOf<WorkContinuation>()

                                files.forEach { file ->
                                    file?.let {
                                        wm.beginWith(
                                            PrepareAttachmentWorker.create(
                                                file = file,
                                                tag = *arrayOf(TAG_WORKER_MESSENGER_REPO, TAG_WORKER_MESSENGER_OUTGOING),
                                            )
                                        )
                                            ?.then(
                                                UploadAttachmentWorker.create(
                                                    TAG_WORKER_MESSENGER_REPO, TAG_WORKER_MESSENGER_OUTGOING,
                                                )
                                            )?.let { result ->
                                                preparedFiles.add(result)
                                            }
                                    }
                                }

                                // If no chain was built, the send requests are queued after the
                                // placeholders.
                                if (preparedFiles.isEmpty()) {
                                    wm.beginWith(placeholders)
                                        .then(sendRequests)
                                        .enqueue()
                                } else {
                                    // The placeholders are added as one more branch, so the
                                    // combined continuation waits for them as well as every
                                    // upload.
                                    preparedFiles.add(wm.beginWith(placeholders))
                                    // combine makes sendRequests depend on all branches; in
                                    // WorkManager, a failed or cancelled branch keeps the
                                    // dependent sends from running.
                                    WorkContinuation.combine(preparedFiles)
                                        .then(sendRequests)
                                        .enqueue()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Enqueues one seen update per channel id for the signed-in user, each up to seenTo; demo
     * accounts skip it.
     */
    override fun seenMessage(channelIds: Array<String>, seenTo: String?) {
        if (auth.userRights?.hasMessenger() == true && !auth.isDemo) {
            workManager?.let { wm ->
                channelIds.forEach {
                    SeenMessageWorker.enqueue(
                        workManager = wm,
                        channelId = it,
                        seenTo = seenTo,
                        userId = auth.ssoId,
                        tag = *arrayOf(TAG_WORKER_MESSENGER_REPO),
                    )
                }
            }
        }
    }

    /**
     * Runs the query on the IO dispatcher. Credential type 1 matches channels by creator with the
     * raw ssoId, and any other type matches a LIKE pattern on the user id.
     */
    override suspend fun getChannels(): List<MessengerChannel> {
        return withContext(Dispatchers.IO) {
            when (auth.credentialType) {
                1 -> dao.getChannelsByCreator(auth.ssoId)
                else -> dao.getChannelsByUserId(userIdToDb(auth.ssoId))
            }
        }
    }

    override suspend fun getChannel(id: String): MessengerChannel? {
        return withContext(Dispatchers.IO) {
            dao.getChannel(id)
        }
    }

    /**
     * Uses the same credential split as getChannels and returns the DAO's LiveData directly.
     */
    override fun observeUnreadMessagesCount(): LiveData<Int> {
        return when (auth.credentialType) {
            1 -> dao.observeUnreadCountByCreator(auth.ssoId)
            else -> dao.observeUnreadCountByUserId(userIdToDb(auth.ssoId))
        }
    }

    /**
     * Same split: type 1 queries by creator, others by the wildcard user-id pattern.
     */
    override fun observeChannels(): LiveData<List<MessengerChannel>> {
        return when (auth.credentialType) {
            1 -> dao.observeChannelsByCreator(auth.ssoId)
            else -> dao.observeChannelsByUserId(userIdToDb(auth.ssoId))
        }
    }

    /**
     * Returns null when no WorkManager was supplied; pass one of the tag constants below to follow
     * that group of work.
     */
    override fun observeState(tag: String): LiveData<List<WorkInfo>>? {
        return workManager?.getWorkInfosByTagLiveData(tag)
    }

    override fun hasMessenger(): Boolean {
        return auth.userRights?.hasMessenger() == true
    }

    override fun hasVoiceMessenger(): Boolean {
        return auth.userRights?.hasMessengerVoice() == true
    }

    /**
     * Cancelling by the repo tag first stops pending loads, seen updates and sends before the
     * clear worker is queued. The data flag goes to ClearMessengerWorker unchanged.
     */
    override fun clear(data: Boolean) {
        workManager?.cancelAllWorkByTag(TAG_WORKER_MESSENGER_REPO)

        ClearMessengerWorker.enqueue(
            workManager = workManager,
            userId = auth.ssoId,
            data = data,
        )
    }

    /**
     * The incoming tag lets observeState report message loads together with channel loads.
     */
    private fun loadMessages(channelId: String?, type: Int, messagesLimit: Int) {
        LoadMessagesWorker.enqueueUnique(
            workManager = workManager,
            channelId = channelId,
            type = type,
            isDemo = auth.isDemo,
            messagesLimit = messagesLimit,
            tag = *arrayOf(TAG_WORKER_MESSENGER_REPO, TAG_WORKER_MESSENGER_INCOMING),
        )
    }

    // Wraps the user id in LIKE wildcards for the DAO queries
    private fun userIdToDb(userId: String?): String {
        // Example: ssoId u7 becomes %u7%. A null id becomes %null%, because string templates print
        // null as text.
        return "%$userId%"
    }

    companion object {
        /**
         * Given to the work this class schedules, so clear can cancel it in one call.
         */
        const val TAG_WORKER_MESSENGER_REPO = "messenger_repo"
        /**
         * Marks channel and message loads.
         */
        const val TAG_WORKER_MESSENGER_INCOMING = "messenger_incoming"
        /**
         * Marks placeholder, attachment and send work.
         */
        const val TAG_WORKER_MESSENGER_OUTGOING = "messenger_outgoing"

        /**
         * Load modes passed to LoadMessagesWorker: LOAD_INIT when a single channel becomes active,
         * LOAD_NEXT after a new incoming message from another user.
         */
        const val LOAD_INIT = 0
        const val LOAD_NEXT = 1
        const val LOAD_PREV = 2

        const val SORT_ASC = 0
        const val SORT_DESC = 1
    }
}
