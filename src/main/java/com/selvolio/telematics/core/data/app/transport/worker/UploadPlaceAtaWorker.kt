/*
 * Uploads the actual arrival time (ata) at one place of a transport as a WorkManager background
 * job, then saves it in the local database. The companion builds one-time requests that wait for a
 * connected network and tags them so they can be found or cancelled. doWork reads the ids and time
 * from the input data and checks the transport's places in the order the dao returns them. Only
 * when that check allows it does it call the API. A successful reply's ata, or the sent time, is
 * then written through the dao.
 */
package com.selvolio.telematics.core.data.app.transport.worker

import android.content.Context
import android.widget.Toast
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.selvolio.telematics.core.R
import com.selvolio.telematics.core.data.api.transport.service.ApiTransportService2
import com.selvolio.telematics.core.data.app.transport.dao.TransportDao
import com.selvolio.telematics.core.data.app.transport.ext.isDone
import com.selvolio.telematics.core.data.app.transport.factory.AppTransportFactory
import com.selvolio.telematics.core.multilanguage.ContextWraper
import com.selvolio.telematics.core.util.ext.isInternalServerError
import com.selvolio.telematics.core.util.ext.isOkAndNonNull
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.KoinComponent
import org.koin.core.inject

class UploadPlaceAtaWorker(
    val context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params), KoinComponent {

    companion object {
        private const val NAME = "transport_place_ata"
        private const val KEY_TRANSPORT_ID = "transport_id"
        private const val KEY_PLACE_ID = "place_id"
        private const val KEY_TIME = "time"
        private const val KEY_SHOW_ERROR = "show_error"

        fun enqueue(
            workManager: WorkManager?,
            transportId: String?,
            placeId: String?,
            time: String?,
            vararg tag: String
        ) {
            // A null WorkManager means nothing is enqueued, and no error is raised.
            workManager?.enqueue(create(transportId, placeId, time, *tag))
        }

        fun create(
            transportId: String?,
            placeId: String?,
            time: String?,
            vararg tag: String
        ): OneTimeWorkRequest {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            val builder = OneTimeWorkRequestBuilder<UploadPlaceAtaWorker>()
                .setConstraints(constraints)
                .setInputData(
                    workDataOf(
                        KEY_TRANSPORT_ID to transportId,
                        KEY_PLACE_ID to placeId,
                        KEY_TIME to time,
                        KEY_SHOW_ERROR to true
                    )
                )
                .addTag(NAME)
                .addTag("${transportId}_${placeId}")
            tag.forEach {
                builder.addTag(it)
            }
            return builder.build()
        }

        /**
         * Carries no input data of its own, so doWork only gets ids if a previous worker in a
         * chain passes them as output; otherwise the empty-id check fails it.
         */
        fun createChain(
            vararg tag: String
        ): OneTimeWorkRequest {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            val builder = OneTimeWorkRequestBuilder<UploadPlaceAtaWorker>()
                .setConstraints(constraints)
                .addTag(NAME)
            tag.forEach {
                builder.addTag(it)
            }
            return builder.build()
        }

        fun cancel(
            workManager: WorkManager?,
        ){
            // Cancels every request built by create or createChain, for all transports, because
            // both add the NAME tag.
            workManager?.cancelAllWorkByTag(NAME)
        }

    }

    private val api: ApiTransportService2 by inject()
    private val dao: TransportDao by inject()
    private val contextWrapper: ContextWraper by inject()

    override suspend fun doWork(): Result {
        val transportId = inputData.getString(KEY_TRANSPORT_ID)
        val placeId = inputData.getString(KEY_PLACE_ID)
        var time = inputData.getString(KEY_TIME)
        // Defaults to false when the key is absent, as in chained requests; create always sets it
        // to true.
        val isShowErrorMsg = inputData.getBoolean(KEY_SHOW_ERROR, false)

        // Missing input is a permanent failure, so WorkManager does not retry.
        if(transportId.isNullOrEmpty()) return Result.failure()
        if(placeId.isNullOrEmpty()) return Result.failure()
        if(time.isNullOrEmpty()) return Result.failure()

        // Example: places [A done, B not done] with target B and empty ata give 1 and upload; with
        // target C listed after B, B returns 0 first and the job fails.
        val state = checkState(transportId, placeId)
        if(state == 0){
            if(isShowErrorMsg) {
                errorCompletePrev()
            }
            return Result.failure()
        }
        if(state == 2){
            return Result.success()
        }
        // 3 is reached only when every place is done and none has the target id.
        if(state == 3){
            return Result.failure()
        }

        return try {
            val response = api.patchTransportPlaceAta(
                transportId = transportId,
                placeId = placeId,
                ata = time
            )

            when {
                response.isOkAndNonNull() -> {
                    // Parses the reply body even when it lacks some ids, so only the ata matters
                    // here.
                    val transportPlace = AppTransportFactory.createTransportPlace(response.body(), ignoreMissingIds = true)
                    if(transportPlace != null)
                        // Prefers the server's ata and falls back to the sent time when parsing
                        // gives null or no ata.
                        time = transportPlace.ata ?: time
                    dao.updatePlaceAta(
                        transportId = transportId,
                        placeId = placeId,
                        ata = time
                    )
                    Result.success()
                }
                // Server errors are retried with WorkManager's backoff; every other non-OK reply
                // fails for good.
                response.isInternalServerError() -> {
                    Result.retry()
                }
                else -> {
                    Result.failure()
                }
            }
        } catch (e: Exception) {
            Result.retry()
        }
    }

    private suspend fun errorCompletePrev() {
        // Toasts must be shown on the main thread, while the worker runs in the background.
        withContext(Dispatchers.Main) {
            Toast.makeText(
                context,
                contextWrapper.localeContext()?.getString(R.string.warning_transport_task_prev_complete),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    // 2: place already done, 1: place reached with empty ata,
    // 0: an unfinished place reached first, 3: none of these
    private fun checkState(transportId: String, transportPlaceId: String): Int {

        // The loop stops at the first match, so the dao's place order decides the state.
        val allPlaces = dao.getTransportPlacesWithTasks(transportId)
        for (item in allPlaces){
            if(item.transportPlace.id == transportPlaceId) {
                if(item.isDone())
                    return 2
            }
            if(item.transportPlace.id == transportPlaceId && item.transportPlace.ata.isNullOrEmpty()) {
                return 1
            }
            if(!item.isDone()){
                return 0
            }
        }

        return 3
    }
}
