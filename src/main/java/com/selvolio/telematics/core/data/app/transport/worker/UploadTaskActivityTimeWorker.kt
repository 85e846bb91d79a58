/*
 * Uploads a transport task's activity start and/or end time to the server as a WorkManager job,
 * then stores the times the server returns in the local DAO. Callers build the request with create
 * or enqueue, which pack ids, time and the activity type's ordinal into input data. doWork reads
 * that data back, sends a PATCH whose body fields depend on the type, and maps the response to
 * success, retry or failure. All jobs share one tag, so cancel drops every pending upload of this
 * kind at once.
 */
package com.selvolio.telematics.core.data.app.transport.worker

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.selvolio.telematics.core.data.api.transport.service.ApiTransportService2
import com.selvolio.telematics.core.data.app.transport.dao.TransportDao
import com.selvolio.telematics.core.data.app.transport.factory.AppTransportFactory
import com.selvolio.telematics.core.data.app.transport.util.TransportTaskActivityTime
import com.selvolio.telematics.core.util.ext.currentUtc
import com.selvolio.telematics.core.util.ext.isInternalServerError
import com.selvolio.telematics.core.util.ext.isOkAndNonNull
import com.google.gson.JsonObject
import org.koin.core.KoinComponent
import org.koin.core.inject

class UploadTaskActivityTimeWorker(
    val context: Context, params: WorkerParameters
) : CoroutineWorker(context, params), KoinComponent {

    /**
     * Resolved lazily through Koin on first use, so the modules providing these must be loaded
     * before doWork runs.
     */
    private val api: ApiTransportService2 by inject()
    private val dao: TransportDao by inject()

    override suspend fun doWork(): Result {
        val transportId = inputData.getString(KEY_TRANSPORT_ID)
        val placeId = inputData.getString(KEY_PLACE_ID)
        val taskId = inputData.getString(KEY_TASK_ID)
        val time = inputData.getString(KEY_TIME)
        // The type travels as an enum ordinal written by create; if the key is absent, getInt
        // falls back to 0, the first constant.
        val activityTime = TransportTaskActivityTime.values()[inputData.getInt(KEY_TYPE, 0)]

        // Missing or empty input is permanent, so these return failure rather than retry, since a
        // retry would read the same data again.
        if (transportId.isNullOrEmpty()) return Result.failure()
        if (placeId.isNullOrEmpty()) return Result.failure()
        if (taskId.isNullOrEmpty()) return Result.failure()
        if (time.isNullOrEmpty()) return Result.failure()

        // BOTH puts the same time into both fields; any other constant outside the three handled
        // ones leaves the body empty.
        val body = JsonObject().apply {
            when (activityTime) {
                TransportTaskActivityTime.START -> addProperty(ACTIVITY_START_TIME, time)
                TransportTaskActivityTime.END -> addProperty(ACTIVITY_END_TIME, time)
                TransportTaskActivityTime.BOTH -> {
                    addProperty(ACTIVITY_START_TIME, time)
                    addProperty(ACTIVITY_END_TIME, time)
                }
                else -> Unit
            }
        }

        // A thrown network error means the request may never have reached the server, so the work
        // is retried under WorkManager's backoff.
        val response = try {
            api.patchTransportTask(transportId, placeId, taskId, body)
        } catch (e: Exception) {
            return Result.retry()
        }

        return try {
            when {
                response.isOkAndNonNull() -> {
                    // The DAO is written with the times from the server's response, not the local
                    // time input, so local rows follow what the server accepted.
                    val updatedTask = AppTransportFactory.createTransportPlaceTask(response.body())

                    when (activityTime) {
                        TransportTaskActivityTime.START -> {
                            dao.updateStartTaskActivity(
                                taskId,
                                transportId,
                                placeId,
                                updatedTask.activityStartTime
                            )
                        }
                        TransportTaskActivityTime.END -> {
                            dao.updateEndTaskActivity(
                                taskId,
                                transportId,
                                placeId,
                                updatedTask.activityEndTime
                            )
                        }
                        TransportTaskActivityTime.BOTH -> {
                            dao.updateTaskActivity(
                                taskId,
                                transportId,
                                placeId,
                                updatedTask.activityStartTime,
                                updatedTask.activityEndTime
                            )
                        }
                        else -> Unit
                    }

                    // Output carries the transport and place ids plus the finish time from
                    // currentUtc(), not the task id or the uploaded time.
                    Result.success(
                        Data.Builder()
                            .put(KEY_TRANSPORT_ID, transportId)
                            .put(KEY_PLACE_ID, placeId)
                            .put(KEY_TIME, currentUtc())
                            .build()
                    )
                }
                // Only internal server errors are treated as transient; any other non-OK response
                // fails the job permanently.
                response.isInternalServerError() -> Result.retry()
                else -> Result.failure()
            }
        } catch (e: Exception) {
            // Errors while mapping the response or writing the DAO also lead to a retry, which
            // sends the PATCH again.
            Result.retry()
        }
    }

    companion object {
        /**
         * Shared tag added to every request so cancel can find them all.
         */
        private const val NAME = "transport_task_activity_time"

        private const val KEY_TRANSPORT_ID = "transport_id"
        private const val KEY_PLACE_ID = "place_id"
        private const val KEY_TASK_ID = "task_id"
        private const val KEY_TIME = "time"
        private const val KEY_TYPE = "type"

        private const val ACTIVITY_START_TIME = "activityStartTime"
        private const val ACTIVITY_END_TIME = "activityEndTime"

        fun enqueue(
            workManager: WorkManager?,
            transportId: String?,
            placeId: String?,
            taskId: String?,
            time: String?,
            type: TransportTaskActivityTime,
            vararg tag: String
        ) {
            // With a null WorkManager nothing is enqueued and no error is raised.
            workManager?.enqueue(create(transportId, placeId, taskId, time, type, *tag))
        }

        fun create(
            transportId: String?,
            placeId: String?,
            taskId: String?,
            time: String?,
            type: TransportTaskActivityTime,
            vararg tag: String
        ): OneTimeWorkRequest {
            // The job waits until a network connection is available before it starts.
            val constraints =
                Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

            val data = Data.Builder()
                .put(KEY_TRANSPORT_ID, transportId)
                .put(KEY_PLACE_ID, placeId)
                .put(KEY_TASK_ID, taskId)
                .put(KEY_TIME, time)
                .put(
                    KEY_TYPE,
                    type.ordinal
                )
                .build()

            return OneTimeWorkRequest.Builder(UploadTaskActivityTimeWorker::class.java)
                .setConstraints(constraints)
                .setInputData(data)
                .addTag(NAME)
                .addTag("${transportId}_${placeId}_${taskId}")
                .apply {
                    // Extra caller tags are added after the two built-in ones.
                    tag.forEach {
                        addTag(it)
                    }
                }
                .build()
        }

        /**
         * Cancels by the shared tag, so pending uploads for every transport, place and task are
         * dropped, not just one.
         */
        fun cancel(workManager: WorkManager?) {
            workManager?.cancelAllWorkByTag(NAME)
        }
    }
}
