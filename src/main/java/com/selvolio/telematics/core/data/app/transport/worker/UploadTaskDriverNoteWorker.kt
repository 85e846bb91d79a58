/*
 * Uploads a driver's note for one transport place task in the background and, when the server
 * accepts it, stores the note the server returns in the local database. Callers use enqueue, which
 * builds the request with create and keeps only the newest pending upload per task. WorkManager
 * then runs doWork once a network is connected. doWork reads the three IDs and the text from the
 * input data, checks that the task exists locally and that the note really changed, and then
 * patches it through the API. Thrown exceptions and server errors ask WorkManager to retry, and
 * every other rejected response ends the work as failed.
 */
package com.selvolio.telematics.core.data.app.transport.worker

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.selvolio.telematics.core.data.api.transport.service.ApiTransportService2
import com.selvolio.telematics.core.data.app.transport.dao.TransportDao
import com.selvolio.telematics.core.util.ext.isInternalServerError
import com.selvolio.telematics.core.util.ext.isOkAndNonNull
import com.google.gson.JsonObject
import org.koin.core.KoinComponent
import org.koin.core.inject

class UploadTaskDriverNoteWorker(
    val context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params), KoinComponent {

    private val api by inject<ApiTransportService2>()
    private val dao by inject<TransportDao>()

    override suspend fun doWork(): Result {
        val transportId = inputData.getString(KEY_TRANSPORT_ID)
        val placeId = inputData.getString(KEY_PLACE_ID)
        val taskId = inputData.getString(KEY_TASK_ID)
        val text = inputData.getString(KEY_TEXT)

        // The three IDs are required, and a missing one can never succeed, so the work returns
        // failure, which WorkManager does not reschedule.
        if (transportId.isNullOrEmpty()) return Result.failure()
        if (placeId.isNullOrEmpty()) return Result.failure()
        if (taskId.isNullOrEmpty()) return Result.failure()

        // If task by given IDs not found, skip
        val transportPlaceTask = dao.getTransportPlaceTask(
            transportId = transportId,
            placeId = placeId,
            taskId = taskId,
        ) ?: return Result.failure()

        // if text & driver note null or empty, skip
        if (text.isNullOrEmpty() && transportPlaceTask.driverNote.isNullOrEmpty()) return Result.failure()

        // if text & driver note same, skip
        if (text == transportPlaceTask.driverNote) return Result.failure()

        val taskResponse = try {
            api.patchTransportTask(
                transportId = transportId,
                placeId = placeId,
                taskId = taskId,
                body = JsonObject().also {
                    // A null text is still added, as a JSON null. For example, a null text with a
                    // stored note "late" passes both checks above and produces a body whose
                    // driverNote is null.
                    it.addProperty("driverNote", text)
                },
            )
        } catch (e: Exception) {
            // Any exception from the call, such as a timeout, reschedules the work with
            // WorkManager's backoff instead of dropping the note.
            return Result.retry()
        }

        return try {
            when {
                taskResponse.isOkAndNonNull() -> {
                    // The local row takes the note from the response body, not the text that was
                    // sent, so it matches what the server returned.
                    dao.updateDriverNote(
                        taskId = taskId,
                        transportId = transportId,
                        placeId = placeId,
                        driverNote = taskResponse.body()?.driverNote,
                    )
                    Result.success()
                }
                // Only server errors are retried; client errors and other non-OK responses end the
                // work with no further attempt.
                taskResponse.isInternalServerError() -> Result.retry()
                else -> Result.failure()
            }
        } catch (e: Exception) {
            // This also catches failures from the local update, so a database error after a
            // successful patch retries the work and patches the note again.
            Result.retry()
        }
    }

    companion object {
        /**
         * NAME prefixes every unique work name and is also added as a tag to every request, which
         * lets cancel reach all uploads.
         */
        private const val NAME = "transport_task_driver_note"
        private const val KEY_TRANSPORT_ID = "transport_id"
        private const val KEY_PLACE_ID = "place_id"
        private const val KEY_TASK_ID = "task_id"
        private const val KEY_TEXT = "text"

        fun enqueue(
            workManager: WorkManager?,
            transportId: String?,
            placeId: String?,
            taskId: String?,
            text: String?,
            vararg tag: String,
        ) {
            // Each task has its own unique work name, so REPLACE only drops a pending note upload
            // for the same task; only the newest request per task survives.
            workManager?.enqueueUniqueWork(
                NAME + "_" + transportId + "_" + placeId + "_" + taskId,
                ExistingWorkPolicy.REPLACE,
                create(
                    transportId,
                    placeId,
                    taskId,
                    text,
                    *tag,
                ),
            )
        }

        fun create(
            transportId: String?,
            placeId: String?,
            taskId: String?,
            text: String?,
            vararg tag: String,
        ): OneTimeWorkRequest {
            return OneTimeWorkRequestBuilder<UploadTaskDriverNoteWorker>().apply {
                setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build(),
                )

                setInputData(
                    workDataOf(
                        KEY_TRANSPORT_ID to transportId,
                        KEY_PLACE_ID to placeId,
                        KEY_TASK_ID to taskId,
                        KEY_TEXT to text,
                    ),
                )
                // The per-task tag joins the three IDs, for example "t1_p2_k3", so one task's
                // upload can be found by tag.
                addTag(transportId + "_" + placeId + "_" + taskId)
                addTag(NAME)
                // Caller tags are added after the built-in ones, so callers can group uploads
                // their own way.
                tag.forEach {
                    addTag(it)
                }
            }.build()
        }

        /**
         * Cancels every pending note upload, whatever task it belongs to.
         */
        fun cancel(workManager: WorkManager?) {
            workManager?.cancelUniqueWork(NAME)
            // Unique names for uploads are NAME followed by the three IDs, so cancelling by the
            // NAME tag is what reaches each enqueued upload.
            workManager?.cancelAllWorkByTag(NAME)
        }
    }
}
