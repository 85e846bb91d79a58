/*
 * Uploads one payload entry for a transport place task in the background and merges it into the
 * task's stored payload list. create builds a one-time request that waits for a connected network,
 * carries the transport, place and task ids, and always gets a shared tag, so cancel can drop
 * every such request. doWork reads those inputs plus a JSON payload, loads the stored task through
 * the DAO, and appends the payload unless it is already there. It then patches the task on the
 * server and writes the returned payload list back through the DAO.
 */
package com.selvolio.telematics.core.data.app.transport.worker

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.selvolio.telematics.core.data.api.transport.service.ApiTransportService2
import com.selvolio.telematics.core.data.app.general.Payload
import com.selvolio.telematics.core.data.app.transport.dao.TransportDao
import com.selvolio.telematics.core.data.app.transport.factory.AppTransportFactory
import com.selvolio.telematics.core.util.ext.isOkAndNonNull
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.koin.core.KoinComponent
import org.koin.core.inject

class UploadTaskPayloadWorker (val context: Context, params: WorkerParameters) : CoroutineWorker(context, params), KoinComponent {


    companion object {
        /**
         * Shared tag added to every request built by create; cancel uses it to stop all of them at
         * once.
         */
        private const val NAME = "transport_payload_send"

        private const val KEY_TRANSPORT_ID = "transport_id"
        private const val KEY_PLACE_ID = "place_id"
        private const val KEY_TASK_ID = "task_id"
        private const val KEY_PAYLOAD = "payload"

        fun create(transportId: String?, placeId: String?, taskId: String?, vararg tag: String): OneTimeWorkRequest{

            val builder = OneTimeWorkRequestBuilder<UploadTaskPayloadWorker>()
                .setConstraints(
                    Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )

            val data = Data.Builder().apply {
                put(KEY_TRANSPORT_ID, transportId)
                put(KEY_PLACE_ID, placeId)
                put(KEY_TASK_ID, taskId)
            }.build()

            builder.setInputData(data).addTag(NAME)

            // Caller tags are added on top of the shared tag, so a request can also be found or
            // cancelled by them.
            tag.forEach {
                builder.addTag(it)
            }

            return builder.build()
        }

        fun cancel(workManager: WorkManager?) {
            workManager?.cancelAllWorkByTag(NAME)
        }
    }

    private val api: ApiTransportService2 by inject()
    private val dao: TransportDao by inject()

    override suspend fun doWork(): Result {
        val transportId = inputData.getString(KEY_TRANSPORT_ID)
        val placeId = inputData.getString(KEY_PLACE_ID)
        val taskId = inputData.getString(KEY_TASK_ID)

        val payloadJson = inputData.getString(KEY_PAYLOAD)

        // A missing payload string gives null, which the checks below turn into failure.
        val payload = if (payloadJson != null) { Gson().fromJson(payloadJson, Payload::class.java)}else{null}

        if(transportId.isNullOrEmpty()){
            return Result.failure()
        }

        if(placeId.isNullOrEmpty()){
            return Result.failure()
        }

        if(taskId.isNullOrEmpty() || payload == null){
            return Result.failure()
        }

        val transportPlaceTask = dao.getTransportPlaceTask(transportId, placeId, taskId)

        if(transportPlaceTask == null){
            return Result.failure()
        }

        // Stored entries are copied first so the PATCH sends the whole list, not only the new
        // entry.
        val jsonArray = JsonArray()

        transportPlaceTask.payload?.forEach {
            jsonArray.add(Gson().toJsonTree(it))
        }

        // Entries are matched on url only. For example, stored urls a and b plus a new url b leave
        // two elements, which equals the stored count, so nothing is sent.
        val duplicatePayload = transportPlaceTask.payload?.firstOrNull { it.url == payload.url }

        if(duplicatePayload == null){
            jsonArray.add(Gson().toJsonTree(payload))
        }

        // Nothing new to upload when the payload with this url is already stored
        if(transportPlaceTask.payload?.count() == jsonArray.size()){
            return Result.failure()
        }

        val sendTask = JsonObject()
        sendTask.add("payload", jsonArray)

        // An exception from the call or the factory makes WorkManager retry later. A response that
        // is not OK or has no body fails for good.
        return try {
            val res = api.patchTransportTask(transportId, placeId, taskId, sendTask)
            if(res.isOkAndNonNull()){
                val dbPlaceTask = AppTransportFactory.createTransportPlaceTask(res.body())
                // The server's returned list, not the local array, becomes the stored payload.
                dao.updateTaskPayload(taskId, transportId, placeId, dbPlaceTask.payload)
                Result.success()
            } else{
                Result.failure()
            }
        } catch (e: Exception) {
            Result.retry()
        }
    }
}
