/*
 * Builds a one-time WorkManager request that runs this worker only once a network connection
 * exists. That run calls logout(true) on the Koin-injected AuthBase. The companion can also cancel
 * any unique work queued under its name, and does nothing when given a null WorkManager.
 */
package com.selvolio.telematics.core.auth.worker

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.selvolio.telematics.core.auth.repo.AuthBase
import org.koin.core.KoinComponent
import org.koin.core.inject

class LogoutWorker(
    val context: Context,
    params: WorkerParameters) : CoroutineWorker(context, params), KoinComponent {

    companion object {
        private val TAG = "auth"
        private val UNIQUE_NAME = "auth-logout"

        /**
         * The request carries no unique name or tag and is not enqueued here, so the caller must
         * enqueue it.
         */
        fun create(): OneTimeWorkRequest {

            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            return OneTimeWorkRequest.Builder(LogoutWorker::class.java)
                .setConstraints(constraints)
                .build()
        }

        fun cancel(workManager: WorkManager?) {
            workManager?.cancelUniqueWork(UNIQUE_NAME)
        }
    }

    /**
     * Koin resolves this lazily, on its first use inside doWork.
     */
    private val auth: AuthBase by inject()

    override suspend fun doWork(): Result {
        // Logout failures are ignored; the worker always reports success
        try {
            auth.logout(true)
        } catch (e: Exception) {
        }
        return Result.success();
    }
}
