/*
 * Pulls monitored objects from the sync API page by page and stores each page through the DAO. The
 * companion builds a 15-minute periodic request that carries the token and page size as input data
 * and needs a connected network. It registers that request under one unique name, which cancel
 * also uses. doWork reads those inputs back, converts each result with the factory, and ends with
 * success, failure or retry.
 */
package com.selvolio.telematics.core.data.app.sync.worker

import android.content.Context

import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf

import com.selvolio.telematics.core.data.api.sync.service.ApiSyncService
import com.selvolio.telematics.core.data.app.sync.dao.SyncDeviceDao
import com.selvolio.telematics.core.data.app.sync.factory.AppSyncMonitoredObjectFactory
import com.selvolio.telematics.core.data.app.sync.model.SyncMonitoredObject

import java.util.concurrent.TimeUnit

import org.koin.core.KoinComponent
import org.koin.core.inject

internal class SyncDeviceMonitorObjectWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params), KoinComponent {

    private val api: ApiSyncService by inject()
    private val dao: SyncDeviceDao by inject()

    override suspend fun doWork(): Result {
        // The page size falls back to 100 when the input has no limit.
        val limit = inputData.getInt(KEY_LIMIT, 100)
        val token = inputData.getString(KEY_SYNC_TOKEN)
        // A missing or empty token ends the run as a failure before any request is made.
        if (token.isNullOrEmpty()) return Result.failure()

        // This stays false until a short page is seen, so a rejected response or a null body ends
        // the run as a failure.
        var ok = false
        try {
            var offset = 0
            while (true) {
                val response = api.getMonitoredObjects(token, limit, offset)
                if (!response.isSuccessful || response.body() == null) {
                    break
                }
                val list = mutableListOf<SyncMonitoredObject>()
                response.body()?.results?.forEach {
                    list.add(AppSyncMonitoredObjectFactory.createSyncMonitoredObject(it))
                }
                dao.insertAllMonitoredObjects(list)
                // A page shorter than limit counts as the last one. With 250 objects and limit
                // 100, pages of 100, 100 and 50 are stored. With exactly 200 objects, a third,
                // empty page is fetched to finish.
                if (list.size < limit) {
                    ok = true
                    break
                }
                // offset advances by limit, so with limit 100 it goes 0, 100, 200.
                offset += limit
            }
        } catch (e: Exception) {
            // An exception from the call, the factory or the insert asks WorkManager to retry.
            // Pages already inserted are not removed.
            return Result.retry()
        }
        return if (ok) Result.success() else Result.failure()
    }

    companion object {
        private const val UNIQUE_NAME = "sync-monitored-objects"
        private const val KEY_SYNC_TOKEN = "sync_token"
        private const val KEY_LIMIT = "limit"

        private fun createPeriodic(syncToken: String, limit: Int) =
            PeriodicWorkRequestBuilder<SyncDeviceMonitorObjectWorker>(15, TimeUnit.MINUTES)
                .setInputData(workDataOf(KEY_SYNC_TOKEN to syncToken, KEY_LIMIT to limit))
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .addTag(UNIQUE_NAME)
                .build()

        fun enqueuePeriodically(workManager: WorkManager?, syncToken: String, limit: Int) {
            // REPLACE swaps the existing periodic request for one with the new token and limit.
            workManager?.enqueueUniquePeriodicWork(
                UNIQUE_NAME,
                ExistingPeriodicWorkPolicy.REPLACE,
                createPeriodic(syncToken, limit)
            )
        }

        fun cancel(workManager: WorkManager?) {
            workManager?.cancelUniqueWork(UNIQUE_NAME)
        }
    }
}
