package com.selvolio.telematics.core.data.app.sync.worker

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.selvolio.telematics.core.data.api.sync.service.ApiSyncService
import com.selvolio.telematics.core.data.app.sync.dao.SyncDeviceDao
import com.selvolio.telematics.core.data.app.sync.factory.AppSyncUserFactory
import com.selvolio.telematics.core.data.app.sync.model.SyncUser
import java.util.concurrent.TimeUnit
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * **SyncDeviceUserWorker** — Periodic background worker that synchronizes driver/user data
 * from the remote sync API into the local database.
 *
 * ### Purpose
 * This worker keeps the local driver/user cache up-to-date. It runs on a fixed
 * 15-minute schedule when enqueued via [enqueuePeriodically].
 *
 * ### Pagination
 * The remote API returns results in pages. This worker paginates automatically:
 * it keeps fetching pages until the returned result count is less than the requested
 * [limit], at which point it treats the last page as the final one.
 *
 * ### Input data
 * | Key          | Type   | Default | Description                         |
 * |--------------|--------|---------|-------------------------------------|
 * | [KEY_SYNC_TOKEN] | String | —    | Remote auth token for the sync API. |
 * | [KEY_LIMIT]      | Int    | 100  | Page size for paginated requests.   |
 *
 * Returns [Result.failure] if the sync token is missing or empty.
 * Returns [Result.retry] on any exception to allow WorkManager's backoff policy
 * to retry the job.
 *
 * Companion helpers:
 * - [enqueuePeriodically] — enqueue a unique, replace-on-conflict periodic work request.
 * - [cancel] — cancel the unique work by name.
 * - [createPeriodic] — build (but not enqueue) the [PeriodicWorkRequest].
 *
 * Dependencies are injected lazily via Koin's [inject] delegate:
 * - [api] - [ApiSyncService] for fetching paginated driver/user data.
 * - [dao] - [SyncDeviceDao] for persisting the resulting records.
 *
 * @param context [Context] provided by WorkManager.
 * @param params [WorkerParameters] containing input data (sync token, limit).
 */
class SyncDeviceUserWorker(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params), KoinComponent {
    companion object {
        private const val UNIQUE_NAME = "sync-drivers"
        private const val KEY_SYNC_TOKEN = "sync_token"
        private const val KEY_LIMIT = "limit"

        /**
         * Enqueues a periodic, replace-on-conflict work request that runs the worker
         * every 15 minutes indefinitely.
         *
         * Existing work with the same unique name ([UNIQUE_NAME]) is replaced so that
         * a new sync token or limit value takes effect.
         *
         * @param workManager [WorkManager] to enqueue with; nothing happens when null.
         * @param syncToken Auth token forwarded to the remote sync API.
         * @param limit Number of records to request per page.
         */
        fun enqueuePeriodically(workManager: WorkManager?, syncToken: String, limit: Int) {
            workManager?.enqueueUniquePeriodicWork(
                UNIQUE_NAME,
                ExistingPeriodicWorkPolicy.REPLACE,
                createPeriodic(syncToken, limit)
            )
        }

        /**
         * Builds a [PeriodicWorkRequest] for [SyncDeviceUserWorker] that runs every
         * 15 minutes under a [NetworkType.CONNECTED] constraint.
         *
         * @param syncToken Auth token for the remote sync API.
         * @param limit Page size for paginated API requests.
         * @return A configured [PeriodicWorkRequest] ready for enqueuing.
         */
        fun createPeriodic(syncToken: String, limit: Int): PeriodicWorkRequest {
            val data = workDataOf(
                KEY_SYNC_TOKEN to syncToken,
                KEY_LIMIT to limit
            )
            // Fifteen minutes is the shortest period WorkManager allows for periodic work.
            return PeriodicWorkRequestBuilder<SyncDeviceUserWorker>(15, TimeUnit.MINUTES)
                .setInputData(data)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .addTag(UNIQUE_NAME)
                .build()
        }

        /**
         * Cancels the unique periodic work identified by [UNIQUE_NAME].
         *
         * @param workManager [WorkManager] to cancel with; nothing happens when null.
         */
        fun cancel(workManager: WorkManager?) {
            workManager?.cancelUniqueWork(UNIQUE_NAME)
        }
    }

    /**
     * Both are resolved on first use inside doWork's try, so a resolution error there ends as
     * retry.
     */
    private val api: ApiSyncService by inject()
    private val dao: SyncDeviceDao by inject()

    /**
     * Fetches all driver/user records from the remote sync API (paginating as needed)
     * and persists them to the local database.
     *
     * The page size follows the supplied [KEY_LIMIT] input value (default 100).
     * Pagination stops when a page returns fewer items than [limit], which signals
     * the last page.
     *
     * @return [Result.success] when all pages are fetched successfully.
     *         [Result.failure] when the sync token is missing or a page request is unsuccessful.
     *         [Result.retry] on any unexpected exception.
     */
    override suspend fun doWork() = try {
        val limit = inputData.getInt(KEY_LIMIT, 100)
        val syncToken = inputData.getString(KEY_SYNC_TOKEN)
        // An empty token is treated as missing. The result is failure rather than retry because
        // the input data is the same on every retry.
        if (syncToken.isNullOrEmpty()) {
            Result.failure()
        } else {
            // Results from all pages are collected here so that one upsert stores them together.
            val users = mutableListOf<SyncUser>()
            // The offset counts records, not pages, so it moves forward by limit each time.
            var offset = 0
            var isLoaded = false
            var response = this.api.getDrivers(syncToken, limit, offset)
            while (response.isSuccessful && response.body() != null) {
                // A null results list counts as an empty page. It ends paging as a normal final
                // page.
                val responseUsers = response.body()?.results.orEmpty().map {
                    AppSyncUserFactory.createSyncUser(it)
                }
                users.addAll(responseUsers)
                // A full page means more may follow. When the total is an exact multiple of limit,
                // one extra request returns an empty page and ends the loop. With limit 100 and
                // 250 records, offsets 0, 100 and 200 are fetched, and the 50 results at 200 mark
                // the end.
                if (responseUsers.size >= limit) {
                    offset += limit
                    response = this.api.getDrivers(syncToken, limit, offset)
                } else {
                    isLoaded = true
                    break
                }
            }
            // Writes every page gathered so far, even when the loop stopped on a bad response. An
            // exception thrown while paging skips this line, so nothing from that run is stored.
            dao.upsertUsers(users)
            // A failed or bodiless response ends the loop with isLoaded still false. That gives
            // failure, not retry, although the pages already read were stored.
            if (isLoaded) Result.success() else Result.failure()
        }
    } catch (e: Exception) {
        Result.retry()
    }
}
