/*
 * Subscribes a device and user pair to alarms through the API in the background and stores the
 * alarms it returns. The companion builds a one-time request that carries the ids and the active
 * flag as input data. It requires a connected network unless in demo mode and retries with linear
 * backoff. `enqueue` registers the request as unique work under one name, and `cancel` removes it
 * by that name. `doWork` reads the same keys back, fails at once when an id is missing, and
 * retries on an unsuccessful response or any exception.
 */
package com.selvolio.telematics.core.data.app.alarm.worker

import android.content.Context
import android.util.Log
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.selvolio.telematics.core.data.api.alarm.service.ApiAlarmService
import com.selvolio.telematics.core.data.app.alarm.factory.AppAlarmFactory
import com.selvolio.telematics.core.data.app.alarm.model.Alarm
import com.selvolio.telematics.core.data.app.alarm.storage.AlarmStorage
import com.selvolio.telematics.core.util.ext.isOkAndNonNull
import org.koin.core.KoinComponent
import org.koin.core.inject
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class SubcribeAlarmWorker(
    val context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params), KoinComponent {

    companion object {
        private const val KEY_DEVICE_ID = "device_id"
        private const val KEY_USER_ID = "user_id"
        private const val KEY_ACTIVE = "active"
        private const val KEY_LIMIT = "limit"
        private const val NAME = "alarm_subcribe"

        /**
         * Null ids are written into the input data as they are, so `doWork` later returns failure
         * for them instead of retrying.
         */
        fun create(deviceId: String?, userId: String?, active: Boolean = false, isDemo: Boolean = false, limit: Int): OneTimeWorkRequest {
            val builder = OneTimeWorkRequestBuilder<SubcribeAlarmWorker>()
                .setInputData(
                    workDataOf(
                        KEY_DEVICE_ID to deviceId,
                        KEY_USER_ID to userId,
                        KEY_ACTIVE to active,
                        KEY_LIMIT to limit
                    )
                )

            // Demo mode runs without requiring a network connection
            if (!isDemo) {
                builder.setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
            }

            // With linear backoff the wait grows by 15 seconds per attempt, for example 15, 30 and
            // then 45 seconds.
            return builder.setBackoffCriteria(BackoffPolicy.LINEAR, 15, TimeUnit.SECONDS).build()
        }

        fun enqueue(workManager: WorkManager?, deviceId: String?, userId: String?, active: Boolean = false, isDemo: Boolean = false, limit: Int) {
            // `REPLACE` cancels any pending or running subscribe work of the same name, so only
            // the most recent parameters run; a null `workManager` makes this a no-op.
            workManager?.enqueueUniqueWork(NAME, ExistingWorkPolicy.REPLACE, create(deviceId, userId, active, isDemo, limit))
        }

        fun cancel(workManager: WorkManager?) {
            workManager?.cancelUniqueWork(NAME)
        }
    }

    /**
     * Koin resolves these lazily, on their first use inside `doWork`.
     */
    private val api: ApiAlarmService by inject()
    private val storage: AlarmStorage by inject()

    override suspend fun doWork(): Result {
        val deviceId = inputData.getString(KEY_DEVICE_ID)
        val userId = inputData.getString(KEY_USER_ID)
        val active = inputData.getBoolean(KEY_ACTIVE,false)
        val limit = inputData.getInt(KEY_LIMIT,50)
        // Missing ids give a permanent failure, because a retry would read the same input data.
        if (deviceId.isNullOrEmpty()) return Result.failure()
        if (userId.isNullOrEmpty()) return Result.failure()

        return try {
            val response = api.subscribe(deviceId = deviceId, userId= userId, active = active)
            Log.d("AlarmWorker", "Code: ${response.code()}")
            if (response.isOkAndNonNull()) {
                val list = ArrayList<Alarm>()
                response.body()?.let { dtoList ->
                    for (dto in dtoList) {
                        // DTOs the factory cannot map, returning null, are dropped from the list.
                        AppAlarmFactory.createAlarm(dto)?.let { list.add(it) }
                    }
                }
                // This is also called when every DTO was dropped, passing an empty array with
                // `clear = true`.
                storage.add(*list.toTypedArray(), clear = true)
                Result.success()
            } else {
                // Any response that fails the check is retried under the backoff set in `create`.
                Result.retry()
            }
        } catch (e: Exception) {
            // Every exception leads to a retry rather than a failure.
            Log.e("alarm_subcribe", "Worker failed", e)
            Result.retry()
        }
    }
}
