/*
 * Builds the messenger channel list by joining drivers with their channels, their vehicles and the
 * MESSENGER mute flags from four observed sources. It sorts the joined items and narrows them by
 * search words through the base class's searchFlatMap hook. The mute, unMute and isMute methods
 * pass one channel id to the notification channel manager with the permanent flag set, so they
 * work on the mute state that getData observes. The tracking methods send messenger screen events
 * to Exponea.
 */
package com.selvolio.telematics.ui.screen.messenger.channels

import android.util.Log
import androidx.lifecycle.LiveData
import com.selvolio.telematics.core.data.app.messenger.repo.MessengerRepoBase
import com.selvolio.telematics.core.data.app.user.repo.UserRepoBase
import com.selvolio.telematics.core.data.app.vehicle.repo.VehicleRepoBase
import com.selvolio.telematics.core.notification.preference.NotificationChannelManager
import com.selvolio.telematics.core.util.ext.combineWithThree
import com.selvolio.telematics.core.util.ext.filterByItem
import com.selvolio.telematics.core.util.ext.removeAccents
import com.selvolio.telematics.data.model.messenger.CMDriverItem
import com.selvolio.telematics.data.model.messenger.ChannelMessageItem
import com.selvolio.telematics.lib.exponea.ExponeaTracker
import com.selvolio.telematics.ui.screen.base.SearchFilterViewModelBase

class MessengerChannelViewModel(
    private val userRepo: UserRepoBase,
    private val messengerRepo: MessengerRepoBase,
    private val vehicleRepo: VehicleRepoBase,
    private val notificationChannelManager: NotificationChannelManager,
    private val exponea: ExponeaTracker
) : SearchFilterViewModelBase<ChannelMessageItem>(300) {

    /**
     * A null or empty query keeps every item. Otherwise each space-separated word must occur in
     * the accent-stripped driver name or in the registration number. For example, "Nov" matches a
     * driver named "Novák". The match is case-sensitive, and a doubled space yields an empty word
     * that matches anything.
     */
    override fun searchFlatMap(filter: FilterSort): LiveData<List<ChannelMessageItem>> {
        return getData().filterByItem { item ->
            if (filter.query.isNullOrEmpty()) {
                true
            } else {
                val words = filter.query.removeAccents()?.split(" ")
                val name = item.driver?.fullName().removeAccents()
                val vehicle = item.vehicle?.registrationNumber
                words!!.all { word ->
                    (name?.contains(word) == true || ((vehicle != null) && vehicle.contains(word)))
                }
            }
        }
    }

    private fun getData(): LiveData<List<ChannelMessageItem>> {
        return userRepo.getDrivers().combineWithThree(
            messengerRepo.observeChannels(),
            vehicleRepo.observe(),
            notificationChannelManager.observe(NotificationChannelManager.Type.MESSENGER)
        ) { drivers, channels, vehicles, muteList ->
            val vehicleMap = vehicles?.associateBy { it.driver?.id }
            val channelMap = channels?.associateBy { it.creator }
            val items = mutableListOf<ChannelMessageItem>()
            // Only drivers produce items, so a channel or vehicle without a matching driver is
            // dropped.
            drivers?.forEach {
                val channel = channelMap?.get(it.ssoId)
                // A missing channel, a channel without an id, or an id absent from the mute list
                // all count as not muted.
                val isMute = channel?.id?.let { id -> muteList?.get(id) ?: false } ?: false
                Log.d("MessengerChannel", "Channel: ${channel?.id} IsMute: $isMute")
                val item = CMDriverItem(
                    driver = it,
                    vehicle = vehicleMap?.get(it.id),
                    channel = channel,
                    isMute = isMute
                )
                items.add(item)
            }
            // Items with the most unread messages come first, then the most recent newMsgFrom,
            // then the accent-stripped title. Descending order puts null counts, such as drivers
            // without a channel, last.
            items.sortWith(compareByDescending<ChannelMessageItem> { it.channel?.newMsgCount }
                .thenByDescending { it.channel?.newMsgFrom }
                .thenBy { it.title().removeAccents() })
            items.toList()
        }
    }

    fun mute(channelId: String?) {
        // The array can hold a null id, because channelId is nullable.
        notificationChannelManager.mute(
            channelIds = arrayOf(channelId),
            permanent = true,
            type = NotificationChannelManager.Type.MESSENGER
        )
    }

    fun unMute(channelId: String?) {
        notificationChannelManager.unMute(
            channelIds = arrayOf(channelId),
            permanent = true,
            type = NotificationChannelManager.Type.MESSENGER
        )
    }

    fun isMute(channelId: String?): Boolean {
        return notificationChannelManager.isMute(
            channelId = channelId,
            onlyPermanent = true,
            type = NotificationChannelManager.Type.MESSENGER
        )
    }

    fun trackOnCreate() {
        exponea.track("screen_messenger", "screen_shown")
    }

    fun trackOpenChat(count: Int?) {
        val properties = HashMap<String, Any>()
        properties["status"] = "action_taken"
        properties["action"] = "open_chat"
        // A null count is reported as 0 unread.
        properties["unread"] = count ?: 0
        exponea.track("screen_messenger", properties)
    }

    fun trackOpenGroupChat() {
        val properties = HashMap<String, Any>()
        properties["status"] = "action_taken"
        properties["action"] = "open_group_chat"
        // Group chat opens are always reported with 0 unread.
        properties["unread"] = 0
        exponea.track("screen_messenger", properties)
    }

}
