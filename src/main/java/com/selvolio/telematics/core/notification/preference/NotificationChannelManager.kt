/*
 * Tracks which notification channels are muted, per channel type, keeping permanent mutes in a map
 * mirrored to SharedPreferences and temporary mutes only in memory. Every key is the type id, an
 * underscore and the channel id. Construction loads the saved mutes. mute and unMute both go
 * through silent, which updates one map and republishes the permanent map to LiveData, and observe
 * exposes that map filtered by type. The muteAll flag overrides every isMute answer.
 */
package com.selvolio.telematics.core.notification.preference

import android.content.SharedPreferences
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.selvolio.telematics.core.util.ext.toJson

class NotificationChannelManager(
    private val sharedPreferences: SharedPreferences) {

    private val permanentMuteChannels = HashMap<String, Boolean>()
    private val temporaryMuteChannels = HashMap<String, Boolean>()
    private val muteChannelsLive = MutableLiveData<HashMap<String, Boolean>>()

    private var muteAll: Boolean = false

    enum class Type(val id:String) {
        MESSENGER("messenger"),
        TRANSPORT("transport"),
        GENERAL("general")
    }

    init {
        val all = sharedPreferences.all
        for ((key, value) in all.entries) {
            // Every Boolean entry in these preferences is loaded as a permanent mute, whatever its
            // key, so the preferences file must hold only channel keys.
            if (key is String && value is Boolean) {
                permanentMuteChannels[key] = value
            }
        }
        refreshLive()
    }

    fun muteAll(value: Boolean){
        muteAll = value
    }

    /**
     * Mute the whole channels by Id
     * @param channelIds the channel id list
     */
    fun mute(channelIds: Array<String?>, permanent: Boolean = true, type: Type = Type.GENERAL) {
        silent(channelIds, true, permanent, type)
    }

    fun unMute(channelIds: Array<String?>, permanent: Boolean = true, type: Type = Type.GENERAL) {
        silent(channelIds, false, permanent, type)
    }

    fun isMute(channelId: String?, onlyPermanent: Boolean = false, onlyTemporary: Boolean = false, type: Type = Type.GENERAL): Boolean {
        Log.d(TAG, "IsMute?: channelId: $channelId, onlyPermannent: $onlyPermanent, onlyTemporary: $onlyTemporary")
        // This is checked before the id, so even a null or empty id reports muted while the flag
        // is set.
        if(muteAll) {
            return true
        }
        if (channelId.isNullOrEmpty()) {
            Log.d(TAG, "IsMute?: channelId is null. Return false")
            return false
        }
        val channelId = createChannelTypeId(channelId, type)
        // onlyPermanent wins if both flags are true. After mute(arrayOf("42"), permanent = false,
        // type = Type.MESSENGER), "messenger_42" is only in the temporary map, so isMute("42",
        // type = Type.MESSENGER) is true but the onlyPermanent check is false.
        return if (onlyPermanent) {
            permanentMuteChannels.containsKey(channelId) && (permanentMuteChannels[channelId] == true)
        } else if (onlyTemporary) {
            temporaryMuteChannels.containsKey(channelId) && (temporaryMuteChannels[channelId] == true)
        } else {
            (temporaryMuteChannels[channelId] == true) || (permanentMuteChannels[channelId] == true)
        }
    }

    private fun silent(channelIds: Array<String?>, value: Boolean, permanent: Boolean, type: Type) {
        Log.d(TAG, "Silent: Ids: ${channelIds.toJson()} | Size: ${channelIds.size}")
        if (channelIds.isEmpty()) {
            return
        }
        Log.d(TAG, "Silent: Mute: $value, Permanent: $permanent Type: ${type.id}")
        // Entries are applied in order, so a duplicate id ends with the same value each time, and
        // only permanent ones are written to disk.
        channelIds.forEach {
            //skip missing ids
            if (it == null) return@forEach
            val channelId = createChannelTypeId(it, type)
            if (permanent) {
                permanentMuteChannels[channelId] = value
                //save to disk
                savePermanent(channelId, value)
            } else {
                temporaryMuteChannels[channelId] = value
            }
        }
        //refresh live
        refreshLive()
    }

    private fun savePermanent(channelId: String, value: Boolean) {
        sharedPreferences.edit().putBoolean(channelId, value).apply()
    }

    private fun refreshLive() {
        // Only the permanent map is posted, so temporary mutes never reach observers. postValue
        // delivers asynchronously on the main thread.
        muteChannelsLive.postValue(permanentMuteChannels)
    }

    /**
     * For example, channel "7" of TRANSPORT becomes "transport_7".
     */
    private fun createChannelTypeId(channelId: String, type: Type) = "${type.id}_$channelId"

    fun observe(type: Type = Type.GENERAL): LiveData<HashMap<String, Boolean>> {
        // The mapping reruns on each post. With type GENERAL, the key "general_abc" comes out as
        // "abc", because the substring skips the id plus the underscore.
        return Transformations.map(muteChannelsLive) {
            val transformed = HashMap<String, Boolean>()
            it
                .filter { map -> map.key.startsWith(type.id) } //filter on prefix with type
                .forEach { map -> //remove prefix from key
                    transformed[map.key.substring(type.id.length + 1)] = map.value
                }
            transformed
        }
    }

    fun clear(data: Boolean) {
        // The in-memory maps are always emptied, but with data false the saved entries survive and
        // are reloaded by the next instance.
        permanentMuteChannels.clear()
        temporaryMuteChannels.clear()
        refreshLive()
        if (data) {
            sharedPreferences.edit().clear().apply()
        }
    }


    companion object {
        private const val TAG = "ChannelManager"
    }
}
