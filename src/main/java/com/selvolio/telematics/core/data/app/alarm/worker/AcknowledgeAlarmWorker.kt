/*
 * Acknowledges one alarm on the server through WorkManager, then marks it acknowledged in local
 * alarm storage. The companion builds a one-time request that carries the alarm id as input data,
 * runs only with a connected network, and is tagged so that all such requests can be cancelled
 * together. doWork reads that id back, calls the API, and writes the local flag only when the
 * response is successful. Any error or unsuccessful response makes WorkManager retry the work
 * later.
 */
package com.selvolio.telematics.core.data.app.alarm.worker

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.selvolio.telematics.core.data.api.alarm.service.ApiAlarmService
import com.selvolio.telematics.core.data.app.alarm.storage.AlarmStorage
import org.koin.core.KoinComponent
import org.koin.core.inject

class AcknowledgeAlarmWorker(
    val context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params), KoinComponent {
    /**
     * Both dependencies are resolved lazily from Koin, on first access inside doWork.
     */
    private val api by inject<ApiAlarmService>()
    private val storage by inject<AlarmStorage>()

    override suspend fun doWork(): Result {
        val id = inputData.getString(KEY_ALARM_ID)
        // Without an id no retry could ever succeed, so the work fails permanently instead of
        // retrying.
        if (id.isNullOrEmpty()) return Result.failure()

        try {
            val response = api.acknowledge(id)
            if (response.isSuccessful) {
                // The local flag changes only after the server confirms, so local state never
                // shows an acknowledgement the server lacks.
                storage.updateAcknowledge(id, true)
            } else {
                return Result.retry()
            }
        } catch (e: Exception) {
            // Errors leave the work to be retried by WorkManager.
            return Result.retry()
        }

        // Success is returned only after the call succeeded.
        return Result.success()
    }

    companion object {
        private const val NAME = "alarm_acknowledge"
        private const val KEY_ALARM_ID = "alarm_id"

        fun enqueue(
            workManager: WorkManager?,
            alarmId: String,
        ) {
            // With a null manager nothing is enqueued. Each call adds a separate request, so the
            // same id enqueued twice runs twice.
            workManager?.enqueue(create(alarmId))
        }

        fun create(alarmId: String): OneTimeWorkRequest =
            OneTimeWorkRequestBuilder<AcknowledgeAlarmWorker>()
                .setInputData(
                    workDataOf(
                        KEY_ALARM_ID to alarmId,
                    ),
                )
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build(),
                )
                .addTag(NAME)
                .build()

        fun cancel(workManager: WorkManager?) {
            // Every request shares the NAME tag, so this cancels pending acknowledgements for all
            // alarms, not just one.
            workManager?.cancelAllWorkByTag(NAME)
        }
    }
}
