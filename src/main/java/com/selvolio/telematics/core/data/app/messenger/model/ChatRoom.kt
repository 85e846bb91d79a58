package com.selvolio.telematics.core.data.app.messenger.model

/**
 * The channels a chat screen shows, each with the name of its user, in the order they were added.
 * It travels to the screen as JSON.
 */
class ChatRoom {

    private val channels = LinkedHashMap<String, String>()

    /**
     * A null or empty channel id is skipped.
     */
    fun add(channelId: String?, userName: String?) {
        if (!channelId.isNullOrEmpty()) {
            channels[channelId] = userName.orEmpty()
        }
    }

    fun size() = channels.size

    fun isGroup() = channels.size > 1

    fun channelIds(): List<String> = channels.keys.toList()

    fun userNames(): MutableList<String> = channels.values.toMutableList()
}
