/*
 * A shared view model base that works out which messenger channels a screen handles and drives the
 * repository and notification muting around that list. onCreate fills channelIds inside a job.
 * onStart, onStop and the ready signal each join that job before reading the list, so calls made
 * right after onCreate still see the resolved channels. Sending and seen updates use the same
 * list, and payload files from the base class are sent as attachments.
 */
package com.selvolio.telematics.core.data.app.messenger.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import androidx.paging.PagedList
import androidx.work.WorkInfo
import com.selvolio.telematics.core.data.app.general.PayloadViewModelBase
import com.selvolio.telematics.core.data.app.messenger.repo.MessengerRepoBase
import com.selvolio.telematics.core.data.app.wrapper.MessageSeenUser
import com.selvolio.telematics.core.data.app.wrapper.repo.WrapperRepoBase
import com.selvolio.telematics.core.manager.service.ConnectivityServiceManager
import com.selvolio.telematics.core.notification.preference.NotificationChannelManager
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class MessengerViewModelBase(
    connectivityServiceManager: ConnectivityServiceManager, private val messengerRepo: MessengerRepoBase, private val wrapperRepo: WrapperRepoBase, private val notificationChannelManager: NotificationChannelManager
) : PayloadViewModelBase(connectivityServiceManager) {

    companion object {
        private const val TAG = "MessengerViewModelB"
    }

    /**
     * Fills channelIds. Each onCreate cancels the previous job and replaces it, and the lifecycle
     * methods join it before using the list.
     */
    private var messengerJob: Job? = null
    /**
     * Holds the pending seen update, so only the newest one survives its delay.
     */
    private var seenJob: Job? = null

    /**
     * Written only inside messengerJob. Callers copy it to an array at call time, so each call
     * sees the contents as they are at that moment.
     */
    private val channelIds = ArrayList<String>()
    private val channelReady = MutableLiveData<Boolean>()

    fun onCreate(vararg channelId: String) {
        messengerJob?.cancel()
        messengerJob = viewModelScope.launch {
            channelIds.clear()
            if (channelId.isNotEmpty()) {
                channelIds.addAll(channelId)
            } else {
                // No explicit channels given: use every channel known to the repository
                messengerRepo.getChannels().forEach { channel ->
                    channelIds.add(channel.id)
                }
            }
            Log.d(TAG, "OnPrepare ${channelIds.size} channel(s)")
        }
        // Signals readiness only after channel resolution has finished, plus a further 200 ms.
        viewModelScope.launch {
            messengerJob?.join()
            delay(200)
            Log.d(TAG, "OnReady ${channelIds.size} channel(s)")
            channelReady.postValue(true)
        }
    }

    fun onStart() {
        viewModelScope.launch {
            messengerJob?.join()
            Log.d(TAG, "OnStart ${channelIds.size} channel(s)")
            messengerRepo.activeChannels(channelIds.toTypedArray(), load = true)
            // While the screen is started, these channels' messenger notifications are muted with
            // permanent = false. onStop unmutes the same list.
            notificationChannelManager.mute(channelIds.toTypedArray(), permanent = false, type = NotificationChannelManager.Type.MESSENGER)
        }
    }

    fun onStop() {
        viewModelScope.launch {
            messengerJob?.join()
            Log.d(TAG, "OnStop ${channelIds.size} channel(s)")
            messengerRepo.inactiveChannels()
            notificationChannelManager.unMute(channelIds.toTypedArray(), permanent = false, type = NotificationChannelManager.Type.MESSENGER)
        }
    }

    open fun sendMessage(text: String? = null, attachments: ArrayList<File>? = null) {
        messengerRepo.sendMessage(channelIds.toTypedArray(), text = text, files = attachments)
    }

    /**
     * With the default delay, calls at 0 ms and 500 ms send a single update, for the second
     * seenTo, at about 1500 ms.
     */
    fun seenMessage(seenTo: String, delay: Long = 1000) {
        seenJob?.cancel()
        seenJob = viewModelScope.launch {
            delay(delay)
            messengerRepo.seenMessage(channelIds.toTypedArray(), seenTo = seenTo)
        }
    }

    fun observeChannelReady(): LiveData<Boolean> = channelReady

    /**
     * The channel list is read when this is called, so it covers only the channels resolved by
     * then.
     */
    fun observeMessages(): LiveData<PagedList<MessageSeenUser>> = wrapperRepo.observeMessagesPagedList(*channelIds.toTypedArray(), limit = 1)

    /**
     * Emits true while any work returned for this name is unfinished. It emits false once all of
     * it is finished or the list is empty, and the method returns null if the repository gives no
     * state.
     */
    fun observeOutgoingComplete(): LiveData<Boolean>? = messengerRepo.observeState("messenger_outgoing")?.let { state -> Transformations.map(state) { workInfoList: List<WorkInfo> -> workInfoList.any { !it.state.isFinished } } }

    fun observeIncomingComplete(): LiveData<Boolean>? = messengerRepo.observeState("messenger_incoming")?.let { state -> Transformations.map(state) { workInfoList: List<WorkInfo> -> workInfoList.any { !it.state.isFinished } } }

    override fun onPayloadReady(files: ArrayList<File?>?) {
        // Null entries are dropped, and a null list sends null attachments.
        sendMessage(attachments = files?.let { ArrayList(it.filterNotNull()) })
    }

    fun hasMessenger(): Boolean = messengerRepo.hasMessenger()

    fun hasVoiceMessenger(): Boolean = messengerRepo.hasVoiceMessenger()
}
