/*
 * Fetches users in the dispatcher group from the GraphQL user API in a WorkManager job and upserts
 * them into the local user table. enqueueUnique schedules one network-constrained request and
 * replaces any earlier one. Callers can also use create directly, and setting isDemo drops the
 * network requirement. doWork returns success only after a good response has been handled.
 * Exceptions and bad responses both make WorkManager retry the job.
 */
package com.selvolio.telematics.core.data.app.user.worker

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.selvolio.telematics.core.data.api.user.ApiUser
import com.selvolio.telematics.core.data.api.user.service.ApiUserService
import com.selvolio.telematics.core.data.app.user.dao.UserDao
import com.selvolio.telematics.core.data.app.user.factory.AppUserFactory
import com.selvolio.telematics.core.data.app.user.model.User
import com.selvolio.telematics.core.graphql.core.GQLQueryContainer
import com.selvolio.telematics.core.util.ext.isOkAndNonNull
import org.koin.core.KoinComponent
import org.koin.core.inject

class LoadDispatchersWorker(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams), KoinComponent {
    companion object {
        private const val UNIQUE_NAME = "graphql-load-dispatchers"
        private const val TAG = "graphql"

        fun enqueueUnique(workManager: WorkManager?) {
            workManager?.enqueueUniqueWork(UNIQUE_NAME, ExistingWorkPolicy.REPLACE, create())
        }

        fun create(isDemo: Boolean = false): OneTimeWorkRequest {
            val builder = OneTimeWorkRequestBuilder<LoadDispatchersWorker>()
            // Without the connected-network constraint, a demo run can start at once, even
            // offline.
            if (!isDemo) {
                builder.setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
            }

            // The shared tag lets callers query or cancel jobs carrying it as a group.
            return builder.addTag(TAG)
                .build()
        }

        fun cancel(workManager: WorkManager?) {
            workManager?.cancelUniqueWork(UNIQUE_NAME)
        }
    }

    private val dao: UserDao by inject()
    private val api: ApiUserService by inject()

    override suspend fun doWork(): Result {
        try {
            val userGroupFilter = GQLQueryContainer()
                .addVariable("userGroup", "dispatcher")

            val response = api.getUsers(userGroupFilter)
            // If this check passes but the array is null or empty, saveUsers writes nothing and
            // the job still succeeds.
            if (response.isOkAndNonNull()) {
                saveUsers(response.body()?.array)

                return Result.success()
            }
        } catch (ex: Exception) {
            // any failure is retried below
        }

        // Retry lets WorkManager reschedule the job under its backoff policy.
        return Result.retry()
    }

    private fun saveUsers(items: List<ApiUser>?) {
        // An empty result leaves existing rows untouched rather than clearing them.
        if (items.isNullOrEmpty()) {
            return
        }

        val result: ArrayList<User> = ArrayList()
        for (item in items) {
            result.add(AppUserFactory.createUser(item))
        }

        dao.upsertUsers(result)
    }
}
