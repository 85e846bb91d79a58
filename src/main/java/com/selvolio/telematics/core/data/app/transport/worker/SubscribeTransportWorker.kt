/*
 * Fetches transport records for one monitored object in a background job and stores them locally.
 * The companion builds a one-time request that needs a network connection, carries the filters in
 * its input data, and is enqueued under one unique name. When the job runs, doWork checks the
 * input and asks the API for records changed since the stored last-update time. It then upserts
 * the mapped records through the DAO, saves the new last-update time for that object, and
 * broadcasts the API list with the upsert result map. Failed or non-OK calls make WorkManager
 * retry with linear backoff.
 */
package com.selvolio.telematics.core.data.app.transport.worker

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.selvolio.telematics.core.data.api.transport.ApiTransport
import com.selvolio.telematics.core.data.api.transport.service.ApiTransportService2
import com.selvolio.telematics.core.data.app.transport.broadcast.LocalTransportBroadcast
import com.selvolio.telematics.core.data.app.transport.dao.TransportDao
import com.selvolio.telematics.core.data.app.transport.factory.AppTransportFactory
import com.selvolio.telematics.core.data.app.transport.model.Transport
import com.selvolio.telematics.core.data.app.transport.preference.TransportPreference
import com.selvolio.telematics.core.util.ext.isOkAndNonNull
import com.selvolio.telematics.core.util.ext.toTimestampString
import org.koin.core.KoinComponent
import org.koin.core.inject
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class SubscribeTransportWorker(
    val context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params), KoinComponent {

    /**
     * The three dependencies are resolved lazily from Koin, so they are only looked up when doWork
     * first uses them.
     */
    private val dao: TransportDao by inject()
    private val api: ApiTransportService2 by inject()
    private val preference: TransportPreference by inject()

    override suspend fun doWork(): Result {
        // A missing or null id reads back as the default 0, which the check below rejects. Device
        // and user ids may stay null and go to the API as they are.
        val monitoredObjectId = inputData.getLong(KEY_MONITORED_OBJECT_ID, 0)
        val startTime = inputData.getString(KEY_START_TIME)
        val endTime = inputData.getString(KEY_END_TIME)
        val deviceId = inputData.getString(KEY_DEVICE_ID)
        val userId = inputData.getString(KEY_USER_ID)
        val force = inputData.getBoolean(KEY_FORCE, false)

        if (monitoredObjectId == 0L) {
            return Result.failure()
        }

        if (startTime.isNullOrEmpty()) {
            return Result.failure()
        }

        if (endTime.isNullOrEmpty()) {
            return Result.failure()
        }

        return try {
            // The timestamp is taken before the request is sent, so the value saved later never
            // lies after the moment the query was made.
            val dateString = Calendar.getInstance().time.toTimestampString(
                "yyyy-MM-dd'T'HH:mm:ss",
                timeZone = TimeZone.getTimeZone("UTC")
            )
            // A forced refresh ignores the last update time and fetches everything
            val lastUpdate = if (force) null else preference.getLastUpdate(monitoredObjectId)

            val response = api.getTransports(
                fromDate = startTime,
                toDate = endTime,
                deviceId = deviceId,
                ssoId = userId,
                monitoredObjectId = monitoredObjectId,
                lastUpdated = lastUpdate
            )

            // When this check does not pass, the job returns retry below, not failure, so the same
            // input runs again.
            if (response.isOkAndNonNull()) {
                val transports = mutableListOf<Transport>()

                // Map API models to app models
                response.body()?.forEach { transport ->
                    transports.add(AppTransportFactory.createTransport(transport))
                }

                // Upsert transports
                val upsertMap = dao.upsertTransportPlaces(transports, force)

                // The last update is stored only after the upsert. If mapping or the upsert
                // throws, the retry sends the old value again.
                preference.setLastUpdate(monitoredObjectId, dateString)

                // Handle notifications
                notification(response.body(), upsertMap)

                return Result.success()
            }

            Result.retry()
        } catch (_: Exception) {
            // Any exception from the API, the mapping, the DAO or the preference ends in a retry
            // with the same input data.
            Result.retry()
        }
    }

    // Send local broadcast
    private fun notification(transports: List<ApiTransport>?, upsertMap: HashMap<String, Boolean>) {
        // Receivers get the raw API list, not the mapped Transport objects, together with the map
        // returned by the upsert.
        LocalTransportBroadcast.broadcast(context, transports, upsertMap)
    }

    companion object {
        private const val NAME = "transport_subcribe"
        private const val KEY_MONITORED_OBJECT_ID = "monitored_object_id"
        private const val KEY_START_TIME = "start_time"
        private const val KEY_END_TIME = "end_time"
        private const val KEY_DEVICE_ID = "device_id"
        private const val KEY_USER_ID = "user_id"
        private const val KEY_FORCE = "force"

        /**
         * A null workManager makes this do nothing. Both branches use the same unique name. An
         * unfiltered request that arrives while one is pending is dropped. A request with a device
         * or user id cancels the pending job and takes its place.
         */
        fun enqueue(
            workManager: WorkManager?,
            monitoredObjectId: Long?,
            startTime: String?,
            endTime: String?,
            deviceId: String? = null,
            userId: String? = null,
            force: Boolean,
            vararg tag: String,
        ) {
            val work = create(monitoredObjectId, startTime, endTime, deviceId, userId, force, *tag)
            // Requests without a device or user filter keep a pending run; filtered ones replace it
            if (deviceId.isNullOrEmpty() && userId.isNullOrEmpty()) {
                workManager?.enqueueUniqueWork(
                    NAME,
                    ExistingWorkPolicy.KEEP,
                    work
                )
            } else {
                workManager?.enqueueUniqueWork(
                    NAME,
                    ExistingWorkPolicy.REPLACE,
                    work
                )
            }
        }


        fun create(
            monitoredObjectId: Long?,
            startTime: String?,
            endTime: String?,
            deviceId: String?,
            userId: String?,
            force: Boolean,
            vararg tag: String,
        ): OneTimeWorkRequest {
            // Linear backoff of 15 s grows by 15 s per attempt, so retries wait about 15, 30 and
            // 45 s. A null monitoredObjectId is stored as null and read back as 0 in doWork, so
            // that job fails at once.
            return OneTimeWorkRequest.Builder(SubscribeTransportWorker::class.java)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .setInputData(
                    workDataOf(
                        KEY_MONITORED_OBJECT_ID to monitoredObjectId,
                        KEY_START_TIME to startTime,
                        KEY_END_TIME to endTime,
                        KEY_DEVICE_ID to deviceId,
                        KEY_USER_ID to userId,
                        KEY_FORCE to force
                    )
                )
                .setBackoffCriteria(BackoffPolicy.LINEAR, 15, TimeUnit.SECONDS)
                .apply { tag.forEach { addTag(it) } }
                .build()
        }

        /**
         * Cancels whatever is queued or running under the shared name. Requests built by create
         * but enqueued without that name are not affected.
         */
        fun cancel(workManager: WorkManager?) {
            workManager?.cancelUniqueWork(NAME)
        }
    }
}
