/*
 * Coordinates transport data for monitored objects. Day-range fetches and subscriptions, per-task
 * edits and attachment uploads are handed to WorkManager workers, while reads go to the Room DAO
 * or the remote API on the IO dispatcher. Every queued request carries TAG_WORKER_TRANSPORT_REPO,
 * so clear can cancel it. Edits to one place also carry the tag built by tagPlaceEdit, so callers
 * can follow them through observeState. Dates are widened to whole local days by convertStartTime
 * and convertEndTime before they reach workers or DAO queries.
 */
package com.selvolio.telematics.core.data.app.transport.repo

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.selvolio.telematics.core.auth.repo.AuthBase
import com.selvolio.telematics.core.data.api.transport.service.ApiTransportService2
import com.selvolio.telematics.core.data.app.messenger.worker.PrepareAttachmentWorker
import com.selvolio.telematics.core.data.app.messenger.worker.UploadAttachmentWorker
import com.selvolio.telematics.core.data.app.transport.dao.TransportDao
import com.selvolio.telematics.core.data.app.transport.factory.AppTransportFactory
import com.selvolio.telematics.core.data.app.transport.model.Transport
import com.selvolio.telematics.core.data.app.transport.model.TransportPlace
import com.selvolio.telematics.core.data.app.transport.model.TransportPlaceWithTask
import com.selvolio.telematics.core.data.app.transport.preference.TransportPreference
import com.selvolio.telematics.core.data.app.transport.util.TransportTaskActivityTime
import com.selvolio.telematics.core.data.app.transport.worker.ClearTransportsWorker
import com.selvolio.telematics.core.data.app.transport.worker.SubscribeTransportWorker
import com.selvolio.telematics.core.data.app.transport.worker.UpdatePlaceResolveByDriver
import com.selvolio.telematics.core.data.app.transport.worker.UploadTaskActivityTimeWorker
import com.selvolio.telematics.core.data.app.transport.worker.UploadTaskDriverNoteWorker
import com.selvolio.telematics.core.data.app.transport.worker.UploadTaskPayloadWorker
import com.selvolio.telematics.core.storage.DeviceInfoPreference
import com.selvolio.telematics.core.util.ext.currentUtc
import com.selvolio.telematics.core.util.ext.isOkAndNonNull
import com.selvolio.telematics.core.util.ext.toTimestampString
import java.io.File
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TransportRepo(
    private val dao: TransportDao,
    private val api: ApiTransportService2,
    private val auth: AuthBase,
    private val deviceInfoPreference: DeviceInfoPreference,
    private val workManager: WorkManager?,
    private val transportPreference: TransportPreference
) : TransportRepoBase {

    companion object {
        private const val TAG = "TransportRepo"
        private const val TAG_WORKER_TRANSPORT_REPO = "transport_repo"
        private const val TAG_WORKER_TRANSPORT_PLACE_EDIT = "transport_place_edit"

        /**
         * Builds the per-place tag: transport "T1" and place "P1" give
         * "transport_place_edit_T1_P1"; a null id prints as "null", so every edit with unknown ids
         * shares one tag.
         */
        fun tagPlaceEdit(transportId: String?, placeId: String?): String {
            return "${TAG_WORKER_TRANSPORT_PLACE_EDIT}_${transportId}_${placeId}"
        }

    }

    /**
     * Queues a fetch covering the whole local days from startTime through endTime; if either bound
     * is null, nothing is queued. Unlike subscribe, no device or user id is passed.
     */
    override fun load(monitordObjectId: Long?, startTime: Date?, endTime: Date?, force: Boolean) {
        if (startTime != null && endTime != null) {
            SubscribeTransportWorker.enqueue(
                workManager,
                monitordObjectId,
                convertStartTime(startTime.time),
                convertEndTime(endTime.time),
                force = force,
                tag = *arrayOf(TAG_WORKER_TRANSPORT_REPO)
            )
        }
    }

    /**
     * Same day-range request as load, but it also passes the device id and the signed-in user's
     * SSO id to the worker.
     */
    override fun subscribe(monitordObjectId: Long?, startTime: Date?, endTime: Date?, force: Boolean) {
        if (startTime != null && endTime != null) {
            SubscribeTransportWorker.enqueue(
                workManager,
                monitordObjectId,
                convertStartTime(startTime.time),
                convertEndTime(endTime.time),
                deviceId = deviceInfoPreference.id(),
                userId = auth.ssoId,
                force,
                TAG_WORKER_TRANSPORT_REPO
            )
        }
    }

    override suspend fun getTransport(id: String?): Transport? =
        withContext(Dispatchers.IO) {

            // Any exception from the call or the mapping is logged and turned into null, so
            // callers cannot tell a failure from an absent transport.
            try {
                val response = api.getTransport(id)

                // Only a successful response with a body is mapped; a non-OK response yields null
                // without logging.
                if (response.isOkAndNonNull()) {
                    response.body()?.let {
                        AppTransportFactory.createTransport(it, true)
                    }
                } else {
                    null
                }
            } catch (e: Exception) {
                Log.e(TAG, "ShowTransport failed", e)
                null
            }
        }

    override suspend fun getTransportPlace(transportId: String?, beforeTime: String?): TransportPlace? =

        withContext(Dispatchers.IO) {
            dao.getTransportPlaceBeforeTime(transportId, beforeTime)
        }

    override suspend fun getTransportPlaces(transportId: String?): List<TransportPlace> =

        withContext(Dispatchers.IO) {
            // A null id short-circuits to an empty list, and a null DAO result is also mapped to
            // empty, so callers never receive null.
            if(transportId != null){
                dao.getTransportPlaceById(transportId) ?: emptyList()
            }else{
                emptyList()
            }
        }
    override suspend fun notify(transport: Transport?) {
        withContext(Dispatchers.IO) {

            try {
                // A null transport becomes an empty list and the DAO is still called; any
                // exception from the write is swallowed, so the caller is never told it failed.
                dao.upsertTransportPlaces(listOfNotNull(transport))
            } catch (e: Exception) {
                // failures are ignored
            }
        }
    }

    override fun setTaskActivityStartTime(transportId: String?, placeId: String? , taskId: String?, time: String?) {

        // Records only the start time, and a null time defaults to the current UTC time. Both the
        // place tag and the repo tag are attached, so the work can be observed and cancelled.
        UploadTaskActivityTimeWorker.enqueue(
            workManager,
            transportId,
            placeId,
            taskId,
            time = time ?: currentUtc(),
            TransportTaskActivityTime.START,
            tagPlaceEdit(transportId, placeId),
            TAG_WORKER_TRANSPORT_REPO
        )
    }

    override fun setTaskActivityEndTime(transportId: String?, placeId: String?, taskId: String?, time: String?) {
        // The end-time upload runs first and the resolve-by-driver update is chained after it, so
        // WorkManager starts the update only after the upload succeeds. If workManager is null,
        // nothing is queued.
        workManager?.beginWith(
            UploadTaskActivityTimeWorker.create(transportId, placeId, taskId, time ?: currentUtc(), TransportTaskActivityTime.END,  tagPlaceEdit(transportId, placeId), TAG_WORKER_TRANSPORT_REPO)
        )?.then(
            UpdatePlaceResolveByDriver.createChain(
            tagPlaceEdit(transportId, placeId),
            TAG_WORKER_TRANSPORT_REPO)
        )?.enqueue()
    }

    override fun setTaskActivityTime(transportId: String?, placeId: String?, taskId: String?, time: String?) {
        // Same chain as setTaskActivityEndTime, but the upload is marked
        // TransportTaskActivityTime.BOTH before the place is updated.
        workManager?.beginWith(
            UploadTaskActivityTimeWorker.create(transportId, placeId, taskId, time ?: currentUtc(), TransportTaskActivityTime.BOTH, tagPlaceEdit(transportId, placeId), TAG_WORKER_TRANSPORT_REPO)
        )?.then(
            UpdatePlaceResolveByDriver.createChain(
                tagPlaceEdit(transportId, placeId),
                TAG_WORKER_TRANSPORT_REPO)
        )?.enqueue()
    }

    override fun setTaskDriverNote(transportId: String?, placeId: String?, taskId: String?, text: String?) {
        // Unlike the time setters, no default is applied here: a null text is forwarded as is.
        UploadTaskDriverNoteWorker.enqueue(
            workManager,
            transportId,
            placeId,
            taskId,
            text,
            tagPlaceEdit(transportId, placeId),
            TAG_WORKER_TRANSPORT_REPO)
    }

    override fun setResolvedByDriver(transportId: String?, placeId: String?, time: String?) {
        // Queues the resolve update on its own, without a preceding upload; a null time defaults
        // to the current UTC time.
        UpdatePlaceResolveByDriver.enqueue(workManager, transportId, placeId, time ?: currentUtc(), tagPlaceEdit(transportId, placeId),  TAG_WORKER_TRANSPORT_REPO)
    }

    override fun addPayload(transportId: String?, placeId: String?, taskId: String?, files: ArrayList<File?>?) {
        // Only a list with exactly one file is handled; a null, empty or multi-file list is
        // ignored and no work is queued.
        if (files != null && files.size == 1) {
            val tag = tagPlaceEdit(transportId, placeId)
            // Three chained workers: prepare the file, upload it, then attach the payload to the
            // task. Each step carries the place-edit tag name, the per-place tag and the repo tag,
            // and a later step starts only after the earlier one succeeds.
            workManager?.beginWith(
                PrepareAttachmentWorker.create(
                    files[0]!!,
                    TAG_WORKER_TRANSPORT_PLACE_EDIT,
                    tag,
                    TAG_WORKER_TRANSPORT_REPO)
            )?.then(
                UploadAttachmentWorker.create(TAG_WORKER_TRANSPORT_PLACE_EDIT, tag, TAG_WORKER_TRANSPORT_REPO)
            )?.then(
                UploadTaskPayloadWorker.create(
                    transportId,
                    placeId,
                    taskId,
                    TAG_WORKER_TRANSPORT_PLACE_EDIT,
                    tag,
                    TAG_WORKER_TRANSPORT_REPO)
            )?.enqueue()
        }
    }

    override fun observeTransportPlaces(monitordObjectId: Long?, inDay: Long?): LiveData<List<TransportPlaceWithTask>> {
        // A null or zero day means no day filter, so every place for the object is observed.
        // Otherwise inDay is a millisecond timestamp widened to its whole local day.
        return if(inDay == null || inDay == 0L){
            dao.observeTransportPlaces(monitordObjectId)
        }else{
            val startTime = convertStartTime(inDay)
            val endTime = convertEndTime(inDay)
            dao.observeTransportPlacesInDay(monitordObjectId, startTime, endTime)
        }
    }
    override fun observeState(tag: String): LiveData<List<WorkInfo>>? {
        // Returns null rather than an empty stream when no WorkManager was supplied; pass
        // tagPlaceEdit(...) to follow one place's edits.
        return workManager?.getWorkInfosByTagLiveData(tag)
    }

    override fun clear(data: Boolean) {
        // Cancels every request this class queued before the clearing worker is enqueued. The data
        // flag is handed to that worker unchanged, and then the whole preferences file is wiped.
        workManager?.cancelAllWorkByTag(TAG_WORKER_TRANSPORT_REPO)
        ClearTransportsWorker.enqueue(workManager, data)
        transportPreference.clear()

    }

    private fun convertStartTime(time: Long): String? {
        // set time to 0:00
        val calStart = Calendar.getInstance()
        calStart.timeInMillis = time
        // Truncates to midnight in the device's default time zone, not in UTC.
        calStart[Calendar.HOUR_OF_DAY] = 0
        calStart[Calendar.MINUTE] = 0
        calStart[Calendar.SECOND] = 0
        calStart[Calendar.MILLISECOND] = 0

        // The local midnight is printed in UTC with no zone suffix; on a UTC+3 device, for
        // example, it prints as 21:00:00 of the previous day.
        return calStart.time.toTimestampString("yyyy-MM-dd'T'HH:mm:ss", timeZone =  TimeZone.getTimeZone("UTC"))
    }

    private fun convertEndTime(time:Long
    ): String? {
        // set time to 23:59:59.000
        val calEnd = Calendar.getInstance()
        calEnd.timeInMillis = time
        calEnd[Calendar.HOUR_OF_DAY] = 23
        calEnd[Calendar.MINUTE] = 59
        calEnd[Calendar.SECOND] = 59
        calEnd[Calendar.MILLISECOND] = 0

        // Printed in UTC like the start bound; on a UTC+3 device the local 23:59:59 prints as
        // 20:59:59 of the same day, so the pair spans one local day.
        return calEnd.time.toTimestampString("yyyy-MM-dd'T'HH:mm:ss", timeZone =  TimeZone.getTimeZone("UTC"))

    }
}
