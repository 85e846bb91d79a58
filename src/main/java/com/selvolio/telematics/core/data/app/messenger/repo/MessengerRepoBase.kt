/*
 * Declares the messenger repository contract: scheduling channel, message, seen and send work,
 * reading channels, and observing unread counts, channel lists and work state through LiveData.
 */
package com.selvolio.telematics.core.data.app.messenger.repo

import androidx.lifecycle.LiveData
import androidx.work.WorkInfo
import com.selvolio.telematics.core.data.app.messenger.MessengerChannel
import com.selvolio.telematics.core.data.app.messenger.MessengerMessage
import java.io.File

interface MessengerRepoBase {

    fun loadChannels()

    fun notifySeen(channelId: String?, seenTo: String?, userId: String?)

    fun notifyMessage(message: MessengerMessage)

    fun notifyChannel()

    /**
     * text and files default to null; MessengerRepo enqueues nothing when both are absent.
     */
    fun sendMessage(channelIds: Array<String>, text: String? = null, files: ArrayList<File>? = null)

    fun seenMessage(channelIds: Array<String>, seenTo: String?)

    suspend fun getChannels(): List<MessengerChannel>

    suspend fun getChannel(id: String): MessengerChannel?

    fun observeChannels(): LiveData<List<MessengerChannel>>

    fun observeUnreadMessagesCount(): LiveData<Int>

    /**
     * Nullable so that an implementation without a WorkManager can return null.
     */
    fun observeState(tag: String): LiveData<List<WorkInfo>>?

    fun activeChannels(channelIds: Array<String>, load: Boolean = false): Array<String>?

    fun inactiveChannels()

    fun hasMessenger(): Boolean

    fun hasVoiceMessenger(): Boolean

    fun clear(data: Boolean)
}
