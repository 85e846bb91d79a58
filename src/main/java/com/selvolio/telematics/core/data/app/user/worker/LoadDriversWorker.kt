/*
 * Fetches every user in the "driver" group through the GraphQL user service and upserts them into
 * the local user table, running as a WorkManager coroutine job. The companion builds a one-time
 * request tagged "graphql" and enqueues it under one unique name with REPLACE, so a new enqueue
 * replaces any pending or running instance. doWork asks for a retry on a failed response or any
 * exception, and succeeds otherwise.
 */
package com.selvolio.telematics.core.data.app.user.worker

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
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

class LoadDriversWorker(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams), KoinComponent {

    private val dao: UserDao by inject()
    private val api: ApiUserService by inject()

    /**
     * A failed isOkAndNonNull check and any thrown exception both lead to retry. A body whose list
     * is null or empty still counts as success, and nothing is written.
     */
    override suspend fun doWork(): Result {
        try {
            val container = GQLQueryContainer().addVariable("userGroup", "driver")

            val response = api.getUsers(container)
            if (response.isOkAndNonNull()) {
                saveUsers(response.body()?.array)
            } else {
                return Result.retry()
            }
        } catch (e: Exception) {
            return Result.retry()
        }

        return Result.success()
    }

    /**
     * Maps each ApiUser through AppUserFactory and writes the whole batch in one upsert call, so a
     * null or empty list never reaches the DAO.
     */
    private fun saveUsers(list: List<ApiUser>?) {
        if (!list.isNullOrEmpty()) {
            val appList = arrayListOf<User>()

            for (item in list) {
                appList.add(AppUserFactory.createUser(item))
            }

            dao.upsertUsers(appList)
        }
    }

    companion object {
        private const val TAG = "graphql"
        /**
         * When isDemo is true the connected-network constraint is skipped, and the request can run
         * offline.
         */
        fun create(isDemo: Boolean = false): OneTimeWorkRequest {
            val builder = OneTimeWorkRequest.Builder(LoadDriversWorker::class.java)

            if (!isDemo) {
                val constraints: Constraints = Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                builder.setConstraints(constraints)
            }

            return builder
                    .addTag(TAG)
                    .build()
        }

        /**
         * Calls create() with its default isDemo = false, so work enqueued here always needs a
         * connection. A null WorkManager makes this a no-op.
         */
        fun enqueueUnique(workManager: WorkManager?) {
            workManager?.enqueueUniqueWork("graphql-load-drivers", ExistingWorkPolicy.REPLACE, create())
        }

        /**
         * Uses the same unique name as enqueueUnique, so it cancels whichever instance that call
         * queued.
         */
        fun cancel(workManager: WorkManager?) {
            workManager?.cancelUniqueWork("graphql-load-drivers")
        }
    }
}
