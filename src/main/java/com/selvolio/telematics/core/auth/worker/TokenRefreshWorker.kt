/*
 * Keeps an auth session refreshed by running a periodic, network-constrained WorkManager job that
 * calls refresh(false) on the Koin-injected AuthBase. enqueuePeriodic schedules the job under a
 * unique name and cancel removes it, and both do nothing for a null WorkManager. Each run first
 * checks isLogin. It then maps the refresh result to success, retry or failure, and cancels the
 * schedule when the session is logged out or the refresh returns Error.
 */
package com.selvolio.telematics.core.auth.worker

import android.content.Context
import android.util.Log
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.selvolio.telematics.core.auth.AuthRefreshResult
import com.selvolio.telematics.core.auth.repo.AuthBase
import java.util.concurrent.TimeUnit
import org.koin.core.KoinComponent
import org.koin.core.inject

class TokenRefreshWorker(
    val context: Context,
    params: WorkerParameters) : CoroutineWorker(context, params), KoinComponent {

    companion object {
        private val TAG = "keycloak"
        private val UNIQUE_NAME = "keycloak-refresh-token"

        /**
         * With REPLACE, enqueuing again while the work exists drops the old schedule and restarts
         * the 15-minute initial delay.
         */
        fun enqueuePeriodic(workManager: WorkManager?) {
            workManager?.let {
                Log.d(TAG, "Enqueue periodic worker")
                it.enqueueUniquePeriodicWork(UNIQUE_NAME, ExistingPeriodicWorkPolicy.REPLACE, createPeriodic())
            }
        }

        private fun createPeriodic(): PeriodicWorkRequest {

            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            // 15 minutes is WorkManager's minimum periodic interval. The initial delay makes the
            // first refresh come one interval after enqueueing, not at once.
            return PeriodicWorkRequestBuilder<TokenRefreshWorker>(15, TimeUnit.MINUTES)
                .setInitialDelay(15, TimeUnit.MINUTES)
                .setConstraints(constraints)
                .addTag(UNIQUE_NAME)
                .addTag(TAG)
                .build()
        }

        fun cancel(workManager: WorkManager?) {
            Log.d(TAG, "Canceling refresh token - workmanager null = ${workManager == null}")
            workManager?.cancelUniqueWork(UNIQUE_NAME)
        }
    }

    private val auth: AuthBase by inject()
    /**
     * doWork passes this instance to cancel, so a run can stop its own periodic schedule.
     */
    private val workManager: WorkManager by inject()

    override suspend fun doWork(): Result {
        Log.d(TAG, "Start")

        if(!auth.isLogin){
            Log.d(TAG, "Keycloak is not login")
            // Cancelling the unique work stops future runs, and this run returns without refreshing;
            // the next login at start enqueues the work again.
            cancel(workManager)
            return Result.success()
        }
        else{
            Log.d(TAG, "Keycloak is login")
        }

        return auth.refresh(false).let {refresh ->
            if(refresh == AuthRefreshResult.Success) {
                Log.d(TAG, "Token refresh sucessfuly - worker success")
                Result.success()
            }
            else if(refresh == AuthRefreshResult.Failed) {
                Log.d(TAG, "Token refresh failed - worker retry")
                // Retry reruns this attempt after WorkManager's backoff delay, and the periodic
                // schedule stays enqueued.
                Result.retry()
            }
            else if(refresh == AuthRefreshResult.Error) {
                Log.d(TAG, "Token refresh error - worker cancel")
                // After an Error no further refresh runs happen until enqueuePeriodic is called
                // again.
                cancel(workManager)
                Result.failure()
            }
            else{
                throw NoWhenBranchMatchedException()
            }
        }
    }
}
