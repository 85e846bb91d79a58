/*
 * Turns a pending outgoing message into a locally stored MessengerMessage through WorkManager.
 * create packs the channel, sender, text, placeholder id, creation time and attachment paths into
 * input data under string keys, and doWork reads the same keys back, so any rename must change
 * both sides. doWork then builds a message with one payload per path and inserts it through the
 * MessengerDao that Koin injects.
 */
package com.selvolio.telematics.core.data.app.messenger.worker

import android.content.Context
import androidx.work.OneTimeWorkRequest
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.selvolio.telematics.core.data.app.general.Payload
import com.selvolio.telematics.core.data.app.messenger.MessengerMessage
import com.selvolio.telematics.core.data.app.messenger.dao.MessengerDao
import com.selvolio.telematics.core.util.ext.isImage
import org.koin.core.KoinComponent
import org.koin.core.inject
import java.io.File

class PlaceholderMessageWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams),  KoinComponent {

    companion object {
        fun create(
            channelId: String,
            text: String?,
            userId: String?,
            placeholderId: String?,
            created: String?,
            files: List<File?>?,
            vararg tag: String
        ): OneTimeWorkRequest {
            // A null files list is stored as an empty array, and each null file is stored as a
            // null path. Every vararg tag is added, so callers can query or cancel the request by
            // tag.
            return OneTimeWorkRequest.Builder(PlaceholderMessageWorker::class.java)
                .setInputData(workDataOf(
                    "channel_id" to channelId,
                    "sender_id" to userId,
                    "text" to text,
                    "placeholder_id" to placeholderId,
                    "created" to created,
                    "files" to files.orEmpty().map { it?.absolutePath }.toTypedArray()
                ))
                .apply { tag.forEach { addTag(it) } }
                .build()
        }
    }

    /**
     * Resolved lazily from Koin, so the lookup happens on first use inside doWork.
     */
    private val dao: MessengerDao by inject()

    override fun doWork(): Result {
        val channelId = inputData.getString("channel_id")
        val userId = inputData.getString("sender_id")
        val text = inputData.getString("text")
        val placeholderId = inputData.getString("placeholder_id")
        val created = inputData.getString("created")
        val files = inputData.getStringArray("files")

        // Text and files may be missing. The other four values are required, and a null or empty
        // value fails the work without writing anything.
        if (channelId.isNullOrEmpty() || userId.isNullOrEmpty() || placeholderId.isNullOrEmpty() || created.isNullOrEmpty()) {
            return Result.failure()
        }

        val payloadList = arrayListOf<Payload>()

        // Adds one payload per stored path, keeping their order. Only the image or file type comes
        // from the file; thumbUrl and url stay null.
        files?.forEach { path ->
            val file = File(path)
            payloadList.add(
                Payload(
                    thumbUrl = null,
                    type = if (file.isImage) "image" else "file",
                    url = null
                )
            )
        }

        // The id is an empty string, and a missing text is stored as an empty string. The message
        // is linked to its request only through placeholderId.
        val message = MessengerMessage().apply {
            this.id = ""
            this.channelId = channelId
            this.senderId = userId
            this.text = text ?: ""
            this.created = created
            this.payload = payloadList
            this.placeholderId = placeholderId
        }

        // Success is returned as soon as this call returns.
        dao.insertMessage(
            message
        )

        return Result.success()
    }
}
