/*
 * Clears the driver login history table in the background via WorkManager. The companion enqueues
 * one unique one-time request with REPLACE, so a new enqueue supersedes a pending one, and cancel
 * drops it by the same name. Both return early on a null WorkManager. When run, doWork deletes all
 * rows through the injected DAO and reports success.
 */
package com.selvolio.telematics.core.data.app.loginhistory

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.selvolio.telematics.core.data.app.loginhistory.dao.DriverLoginHistoryDao
import org.koin.core.KoinComponent
import org.koin.core.inject

class ClearDriverLoginHistoryWorker(val context: Context, params: WorkerParameters) : CoroutineWorker(context, params), KoinComponent {


    private val dao: DriverLoginHistoryDao by inject()

    companion object {
        // enqueue and cancel must share this name for cancel to reach the queued request.
        private const val NAME = "driver-login-history-clear"

        fun enqueue(workManager : WorkManager?){
            if(workManager == null) return

            workManager.enqueueUniqueWork(
                NAME,
                ExistingWorkPolicy.REPLACE,
                create()
            )
        }

        private fun create(): OneTimeWorkRequest {
            return OneTimeWorkRequestBuilder<ClearDriverLoginHistoryWorker>()
                .build()
        }

        fun cancel(workManager : WorkManager?){
            if(workManager == null) return

            workManager.cancelUniqueWork(NAME)
        }
    }

    override suspend fun doWork(): Result {
        dao.clear()

        return Result.success()
    }
}
