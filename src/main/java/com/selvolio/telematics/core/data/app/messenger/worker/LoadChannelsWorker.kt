/*
 * Fetches the messenger channel list from the API in a background WorkManager job and stores the
 * converted channels through the DAO. The companion builds the one-time request and enqueues it
 * under one unique name, so a new enqueue replaces any pending or running load and cancel targets
 * that same job. doWork reports success only after saving; a rejected response or any exception
 * asks WorkManager to retry.
 */
package com.selvolio.telematics.core.data.app.messenger.worker

import android.content.Context

import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import com.selvolio.telematics.core.data.api.messenger.ApiMessengerChannel
import com.selvolio.telematics.core.data.api.messenger.service.ApiMessengerService
import com.selvolio.telematics.core.data.app.messenger.MessengerChannel
import com.selvolio.telematics.core.data.app.messenger.dao.MessengerDao
import com.selvolio.telematics.core.data.app.messenger.factory.AppMessengerFactory
import com.selvolio.telematics.core.util.ext.isOkAndNonNull

import org.koin.core.KoinComponent
import org.koin.core.inject

class LoadChannelsWorker(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams),
    KoinComponent {
    private val api: ApiMessengerService by inject()
    private val dao: MessengerDao by inject()

    override suspend fun doWork() = try {
        val response = api.channels()
        // The non-null assertion on the body relies on this check passing first.
        if (response.isOkAndNonNull()) {
            saveChannels(response.body()!!.channels)
            Result.success()
        } else {
            Result.retry()
        }
    } catch(e: Exception) {
        Result.retry()
    }

    private fun saveChannels(list: List<ApiMessengerChannel>?) {
        // A null or empty list writes nothing, yet doWork still returns success.
        if (!list.isNullOrEmpty()) {
            val channels = mutableListOf<MessengerChannel>()
            for (channel in list) {
                channels.add(AppMessengerFactory.createMessengerChannel(channel))
            }
            dao.insertChannels(channels)
        }
    }

    companion object {
        private const val TAG = "messenger"
        private const val UNIQUE_NAME = "${TAG}-load-channel"

        /**
         * A null WorkManager makes this a no-op; REPLACE cancels any existing job under
         * UNIQUE_NAME before queuing the new one.
         */
        fun enqueueUnique(workManager: WorkManager?, isDemo: Boolean = false, vararg tag: String) {
            workManager?.enqueueUniqueWork(
                UNIQUE_NAME,
                ExistingWorkPolicy.REPLACE,
                create(isDemo, *tag)
            )
        }

        fun create(isDemo: Boolean, vararg tag: String): OneTimeWorkRequest {
            val builder = OneTimeWorkRequestBuilder<LoadChannelsWorker>()
            // Demo requests get no network constraint, so they can start without a connection.
            if (!isDemo) {
                builder.setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
            }
            // Each request carries the shared TAG plus any extra tags, e.g. create(false, "a")
            // yields tags "messenger" and "a".
            return builder.addTag(TAG)
                .apply { tag.forEach { addTag(it) } }
                .build()
        }

        /**
         * Works only on the job queued by enqueueUnique, not on requests from create enqueued
         * another way.
         */
        fun cancel(workManager: WorkManager?) {
            workManager?.cancelUniqueWork(UNIQUE_NAME)
        }
    }
}
