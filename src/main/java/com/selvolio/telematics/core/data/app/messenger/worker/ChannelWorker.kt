/*
 * Keeps the signed-in driver's messenger channel on the server in step with the current
 * dispatchers and mirrors the channels into the local store, as a background WorkManager job.
 * doWork checks messenger rights, clears placeholder messages and loads dispatcher ids. It then
 * fetches channels and either creates one through createChannel or patches the membership of the
 * channel the driver created. The output Data carries the new-message count, the sender and the
 * channel id. A "failed" flag ends as a permanent failure and null Data as a retry. The companion
 * builds a network-constrained one-time request and enqueues or cancels it under one unique name.
 */
package com.selvolio.telematics.core.data.app.messenger.worker

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.selvolio.telematics.core.auth.repo.AuthBase
import com.selvolio.telematics.core.data.api.messenger.request.ApiChannelUsers
import com.selvolio.telematics.core.data.api.messenger.request.ApiPatchChannelUsers
import com.selvolio.telematics.core.data.api.messenger.service.ApiMessengerService
import com.selvolio.telematics.core.data.app.messenger.MessengerChannel
import com.selvolio.telematics.core.data.app.messenger.dao.MessengerDao
import com.selvolio.telematics.core.data.app.messenger.factory.AppMessengerFactory
import com.selvolio.telematics.core.data.app.user.dao.UserDao
import com.selvolio.telematics.core.util.ext.isOkAndNonNull
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.KoinComponent
import org.koin.core.inject

class ChannelWorker(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams), KoinComponent {

    private val auth: AuthBase by inject()
    private val apiMessengerService: ApiMessengerService by inject()
    private val daoUser: UserDao by inject()
    private val daoMessenger: MessengerDao by inject()

    override suspend fun doWork(): Result {
        // A null userRights counts as no rights, and the work then fails for good instead of
        // retrying.
        if (auth.userRights?.hasMessenger() != true) {
            return Result.failure()
        }
        val driverId = auth.ssoId
        daoMessenger.clearPlaceholderMessages(driverId)
        // Dispatchers without an ssoId are dropped. If none remain, the work retries instead of
        // creating a channel with no dispatchers.
        val dispatcherIds = daoUser.getDispatchers().mapNotNull { it.ssoId } as ArrayList<String>
        if (dispatcherIds.isNullOrEmpty()) {
            Log.e(TAG, "Dispatcher ids are null")
            return Result.retry()
        }
        // A network exception or a non-OK response retries the work; only an empty list leads to
        // a new channel below.
        val channels = try {
            val resource = apiMessengerService.channels()
            if (resource.isOkAndNonNull()) {
                ArrayList<MessengerChannel>().apply {
                    // A null channels list throws here and is caught below, so that case retries
                    // as well.
                    resource.body()?.channels!!.forEach { channel ->
                        add(AppMessengerFactory.createMessengerChannel(channel))
                    }
                }
            } else {
                return Result.retry()
            }
        } catch (e: Exception) {
            return Result.retry()
        }

        // An empty server list means the driver has no channel yet. Nothing is stored locally
        // before the new channel is created.
        if (channels.isNullOrEmpty()) {
            Log.e(TAG, "Channels are null - creating")
            val data: Data? = createChannel(driverId, dispatcherIds)
            return when {
                data == null -> Result.retry()
                data.getBoolean("failed", false) -> Result.failure()
                else -> Result.success(data)
            }
        }
        daoMessenger.insertChannels(channels)
        // Only a channel whose creator equals driverId counts as the driver's own. If none
        // matches, a new channel is created even though other channels were just stored.
        var channel = channels.find { it.creator == driverId }
        val data: Data? = if (channel == null) {
            createChannel(driverId, dispatcherIds)
        } else {
            // Remove users that are neither dispatchers nor the driver, add missing ones
            val apiChannelUsers = ApiPatchChannelUsers()
            // Example: channel users [d, A, X], dispatchers [A, B], driver d. X goes to
            // removeList, B goes to insertList, and d is kept because it is already a member.
            for (user in channel.users) {
                if (!dispatcherIds.contains(user) && user != driverId) {
                    apiChannelUsers.removeList.add(user)
                }
            }
            dispatcherIds.forEach { dispatcherId ->
                if (dispatcherId.isNotEmpty() && !channel.containsUser(dispatcherId)) {
                    apiChannelUsers.insertList.add(dispatcherId)
                }
            }
            if (driverId != null) {
                if (!channel.users.contains(driverId)) {
                    apiChannelUsers.insertList.add(driverId)
                }
            }
            // The server is called only when the diff is non-empty. A failed or throwing call
            // retries before the local channel is touched.
            if (apiChannelUsers.hasChanges()) {
                val requestResult = try {
                    apiMessengerService.updateUsersInChannel(channel.id, apiChannelUsers).isSuccessful
                } catch (e: Exception) {
                    false
                }
                if (!requestResult) {
                    Log.e(TAG, "Update user is not success")
                    return Result.retry()
                }
            }
            // The same diff is applied locally only after the server has accepted it, so the
            // stored membership follows the server's.
            channel.patchUsers(apiChannelUsers)
            daoMessenger.insertChannel(channel)
            // Reports the existing channel's unread state, so callers get the same keys whether
            // the channel was found or created.
            workDataOf(
                KEY_NEW_MESSAGES_COUNT to channel.newMsgCount,
                KEY_NEW_MESSAGES_FROM to channel.newMsgFrom,
                KEY_CHANNEL_ID to channel.id
            )
        }
        return when {
            data == null -> Result.retry()
            data.getBoolean("failed", false) -> Result.failure()
            else -> Result.success(data)
        }
    }

    /**
     * Sends only the dispatcher ids and returns null on a non-OK response or an exception, which
     * the caller turns into a retry. Returns "failed" data when the returned creator is not the
     * driver, and the new channel's data otherwise.
     */
    private suspend fun createChannel(driverId: String?, dispatcherIds: ArrayList<String>): Data? {
        return try {
            val channelUsers = ApiChannelUsers(dispatcherIds)
            val resource = apiMessengerService.createChannel(channelUsers)
            if (resource.isOkAndNonNull()) {
                val channel = AppMessengerFactory.createMessengerChannel(resource.body()!!.channel)
                // When driverId is null, any non-null creator ends up here.
                if (driverId != channel.creator) {
                    incorrectCreator()
                    workDataOf("failed" to true)
                } else {
                    daoMessenger.insertChannel(channel)
                    workDataOf(
                        KEY_NEW_MESSAGES_COUNT to 0, // a newly created channel has no messages yet
                        KEY_NEW_MESSAGES_FROM to null,
                        KEY_CHANNEL_ID to channel.id
                    )
                }
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }

    private suspend fun incorrectCreator() {
        // Toast must be shown on the main thread, so this leaves the worker's coroutine context.
        withContext(Dispatchers.Main) {
            val message = "MESSENGER CHANNEL - FAILED ID vs. CREATOR"
            Toast.makeText(applicationContext, message, Toast.LENGTH_LONG).show()
        }
    }

    companion object {
        private const val TAG = "messenger"
        /**
         * Serves as both the unique work name and a tag.
         */
        private const val UNIQUE_NAME = "messenger-chanel-worker"

        /**
         * Output keys that observers of this work read from the success Data.
         */
        const val KEY_NEW_MESSAGES_COUNT = "key_new_msg_count"
        const val KEY_NEW_MESSAGES_FROM = "key_new_msg_from"
        const val KEY_CHANNEL_ID = "key_channel_id"

        /**
         * Requires a connected network, so WorkManager holds the request until the device is
         * online.
         */
        fun create(): OneTimeWorkRequest {
            val constraints: Constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            return OneTimeWorkRequestBuilder<ChannelWorker>()
                .setConstraints(constraints)
                .addTag(TAG)
                .addTag(UNIQUE_NAME)
                .build()
        }

        fun enqueueUnique(workManager: WorkManager?) {
            // REPLACE cancels any pending or running instance and starts a fresh one. A null
            // manager does nothing.
            workManager?.enqueueUniqueWork(UNIQUE_NAME, ExistingWorkPolicy.REPLACE, create())
        }

        fun cancel(workManager: WorkManager?) {
            workManager?.cancelUniqueWork(UNIQUE_NAME)
        }
    }
}
