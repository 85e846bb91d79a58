/*
 * Uploads one local file as a multipart attachment through the messenger API as background work.
 * The worker reads the path from its input data, checks that the file exists and has a usable mime
 * type, then builds the multipart part and calls the API. On a valid response it copies the file
 * into attachment storage, named after the last segment of the returned url, and outputs the
 * result as JSON under "payload". Only thrown exceptions cause a retry. The companion builds the
 * request behind a network constraint and a shared tag that cancel uses.
 */
package com.selvolio.telematics.core.data.app.messenger.worker

import android.content.Context
import android.util.Log
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.selvolio.telematics.core.data.api.messenger.response.ApiMessengerUploadAttachmentResponse
import com.selvolio.telematics.core.data.api.messenger.service.ApiMessengerService
import com.selvolio.telematics.core.data.app.general.Payload
import com.selvolio.telematics.core.util.ext.AttachmentFile
import com.selvolio.telematics.core.util.ext.mimeType
import com.google.gson.Gson
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.koin.core.KoinComponent
import org.koin.core.inject

class UploadAttachmentWorker(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams), KoinComponent {

    /**
     * The API service is resolved lazily through Koin on first use inside doWork.
     */
    private val api: ApiMessengerService by inject()

    override suspend fun doWork(): Result {
        val sourcePath = inputData.getString(KEY_FILE_PATH)

        // verify input file
        if (sourcePath.isNullOrEmpty()) {
            return Result.failure()
        }

        // verify input file exists
        val file = File(sourcePath)
        if (!file.exists()) {
            return Result.failure()
        }

        // get and verify mime type
        val mimeType = file.mimeType()
        // A wildcard type is treated as unknown and ends the work as a failure, not a retry.
        if (mimeType == "*/*") {
            Log.e(TAG, "Invalid mime type")
            return Result.failure()
        }

        Log.d(TAG, "MimeType: $mimeType")

        val filePart = bodyFile(file, mimeType)

        // Only exceptions lead to a retry; an unsuccessful HTTP response or an invalid body counts
        // as a final failure.
        val workerResult: Result = try {
            val response = api.uploadAttachment(filePart)
            val payloadResponse = response.body()
            if (response.isSuccessful && payloadResponse != null && payloadResponse.isValid()) {
                saveAsAttachment(file, payloadResponse) // copies the file under the last segment of the result url
                val payload = Payload(
                    payloadResponse.thumbUrl,
                    mimeType.type(),
                    payloadResponse.url
                )
                // The payload is serialized with Gson so the caller can read it back from the
                // output data under the "payload" key.
                val output = workDataOf(
                    "payload" to Gson().toJson(payload)
                )
                Result.success(output)
            } else {
                Result.failure()
            }
        } catch (exception: Exception) {
            Log.e(TAG, "Failed", exception)
            Result.retry()
        }

        // The source file is kept only for a retry, so the next attempt can upload it again; after
        // success (and the copy) or failure it is deleted.
        if (workerResult != Result.retry()) {
            file.delete()
        }

        return workerResult
    }

    private fun bodyFile(file: File, mimeType: String): MultipartBody.Part {
        // The whole file becomes the request body with its mime type, sent as the "file" part
        // under the local file name.
        val requestFile: RequestBody = RequestBody.create(MediaType.get(mimeType), file)
        return MultipartBody.Part.createFormData(FILE_PART_NAME, file.name, requestFile)
    }

    // audio is sent as a plain file
    private fun String?.type() = when {
        this?.startsWith("audio") == true -> "file"
        this?.startsWith("image") == true -> "image"
        else -> "file"
    }

    private fun saveAsAttachment(file: File, payloadResponse: ApiMessengerUploadAttachmentResponse): Boolean {
        // A url ending in "a/b/photo.jpg" gives "photo.jpg"; a null url or one ending in "/" gives
        // nothing to name the copy, so no copy is made.
        val serverFileName = payloadResponse.url
            ?.substringAfterLast("/")

        if (serverFileName.isNullOrEmpty()) {
            return false
        }

        val fileProvided: File = AttachmentFile.create(serverFileName)
        // Overwriting replaces an earlier copy stored under the same server name.
        file.copyTo(fileProvided, overwrite = true)
        return true
    }

    companion object {
        const val KEY_FILE_PATH = "file_path"

        private const val TAG = "UploadAttachmentWorker"
        private const val UNIQUE_NAME = "upload-attachment"
        private const val FILE_PART_NAME = "file"

        /**
         * Each extra tag is added beside the shared one, so callers can observe a subset; the work
         * waits until a network connection exists.
         */
        fun create(vararg tag: String): OneTimeWorkRequest {
            val constraints: Constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            return OneTimeWorkRequest.Builder(UploadAttachmentWorker::class.java)
                .setConstraints(constraints)
                .addTag(UNIQUE_NAME)
                .apply {
                    tag.forEach { tag ->
                        addTag(tag)
                    }
                }
                .build()
        }

        /**
         * Cancels every request built by create, since all carry the shared tag; a null manager
         * does nothing.
         */
        fun cancel(workManager: WorkManager?) {
            workManager?.cancelAllWorkByTag(UNIQUE_NAME)
        }
    }
}
