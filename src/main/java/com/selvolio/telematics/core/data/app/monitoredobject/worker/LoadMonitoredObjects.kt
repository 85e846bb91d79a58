/*
 * Runs a one-time WorkManager job that needs a network connection, calls the monitored objects
 * API, maps each returned item through AppMonitoredObjectFactory and stores the batch through the
 * DAO. The API service and DAO are injected by Koin. Callers use the companion: enqueueUnique
 * starts the job under one unique name and replaces any earlier job, and cancel stops it by the
 * same name. Any failure, thrown or an unaccepted response, asks WorkManager to retry rather than
 * fail.
 */
package com.selvolio.telematics.core.data.app.monitoredobject.worker

import android.content.Context

import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import com.selvolio.telematics.core.data.api.monitoredobject.ApiMonitoredObject
import com.selvolio.telematics.core.data.api.monitoredobject.service.ApiMonitorObjectService
import com.selvolio.telematics.core.data.app.monitoredobject.MonitoredObject
import com.selvolio.telematics.core.data.app.monitoredobject.dao.MonitoredObjectDao
import com.selvolio.telematics.core.data.app.monitoredobject.factory.AppMonitoredObjectFactory
import com.selvolio.telematics.core.util.ext.isOkAndNonNull

import org.koin.core.KoinComponent
import org.koin.core.inject

/***
 * implementation of WorkManager work request
 * to fetch monitored objects graphQL api response
 * and save them locally into database
 *
 */
internal class LoadMonitoredObjects(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams), KoinComponent {

    private val api: ApiMonitorObjectService by inject()

    private val dao: MonitoredObjectDao by inject()

    override suspend fun doWork(): ListenableWorker.Result {
        // api response
        val response = try {
            api.getMonitoredObjects()
        } catch (e: Exception) {
            // A thrown call, such as one made with no connection, ends the job with retry, so
            // WorkManager schedules it again.
            return Result.retry()
        }

        return try {
            // Only a response accepted by isOkAndNonNull is saved. Any other response is retried,
            // and an exception thrown while saving is caught below and retried too.
            if (response.isOkAndNonNull()) {
                // save monitored objects
                saveMObjects(response.body()?.list)
                Result.success()
            } else {
                Result.retry()
            }

        } catch (cause: Exception) {
            Result.retry()
        }
    }

    private fun saveMObjects(list: List<ApiMonitoredObject>?) {
        // A null or empty list writes nothing, yet the job still reports success.
        if (!list.isNullOrEmpty()) {
            val appMonitoredObjects: MutableList<MonitoredObject> = mutableListOf()
            list.forEach { apiMonitoredObject ->
                appMonitoredObjects.add(AppMonitoredObjectFactory.createMonitoredObject(apiMonitoredObject))
            }
            dao.insertAll(appMonitoredObjects)
        }
    }

    companion object {

        private const val UNIQUE_NAME = "graphql-load-monitored-objects"
        private const val TAG = "graphql"

        fun enqueueUnique(
            workManager: WorkManager?,
        ) {
            // REPLACE cancels any queued or running load under the same name, so repeated calls
            // leave one job; a null workManager skips enqueueing.
            workManager?.enqueueUniqueWork(UNIQUE_NAME, ExistingWorkPolicy.REPLACE, create())
        }

        fun create(): OneTimeWorkRequest {
            // The job waits for a connected network and carries the shared tag, so it can be found
            // by tag as well as by name.
            return OneTimeWorkRequest.Builder(LoadMonitoredObjects::class.java)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .addTag(TAG)
                .build()
        }

        fun cancel(
            workManager: WorkManager?,
        ) {
            workManager?.cancelUniqueWork(UNIQUE_NAME)
        }
    }
}
