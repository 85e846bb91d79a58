/*
 * Stores one chat message both as a Room row and as a Gson model, keyed by the server id together
 * with a local placeholder id, so a row can exist that has only a placeholder id. Read receipts
 * are kept in the seen list. Room skips that list through @Ignore, so it is filled from JSON or
 * through addSeen. The query methods decide read state from that list, and they treat a lone
 * receipt by the sender, or by an ignored user, as unread.
 */
package com.selvolio.telematics.core.data.app.messenger

import com.selvolio.telematics.core.data.app.general.Payload
import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import com.google.gson.annotations.SerializedName

@Entity(tableName = "messenger_message", primaryKeys = ["id", "placeholder_id"])
class MessengerMessage {

    @NonNull
    @SerializedName("id")
    lateinit var id: String

    @ColumnInfo(name = "channel_id")
    @SerializedName("channel")
    lateinit var channelId: String

    @ColumnInfo(name = "sender_id")
    @SerializedName("sender")
    lateinit var senderId: String

    @SerializedName("text")
    lateinit var text: String

    @SerializedName("payload")
    var payload: List<Payload> = emptyList()

    @SerializedName("created")
    lateinit var created: String

    @Ignore
    @SerializedName("seen")
    var seen: ArrayList<MessengerSeen> = ArrayList()

    @ColumnInfo(name = "placeholder_id")
    var placeholderId: String = ""

    /**
     * Returns placeholderId whenever it is set, otherwise the server id; for example, id "m7" with
     * placeholderId "" gives "m7".
     */
    fun id(): String {
        if (placeholderId.isEmpty()) {
            return id
        }

        return placeholderId
    }

    fun isPlaceholder(): Boolean {
        return placeholderId.isNotEmpty() && id.isEmpty()
    }

    fun isSeenByUser(userId: String?): Boolean {
        if (userId.isNullOrEmpty()) return false

        if (seen.isEmpty()) return false

        return seen.any { it.user == userId }
    }

    /**
     * True when there are no receipts, or when there is exactly one receipt and its user equals
     * ignoreUserId. With the default null, any receipt gives false, and two or more receipts
     * always give false.
     */
    fun isNotSeen(ignoreUserId: String? = null): Boolean {
        if (seen.isEmpty()) return true

        if (seen.size == 1) {
            if (seen.get(0).user == ignoreUserId) {
                return true
            }
        }

        return false
    }

    fun isSeen(): Boolean {
        if (seen.isEmpty()) {
            return false
        }

        // If the sender and seen user are the same,
        // that means that the message is not seen
        if (seen.size == 1 && seen.get(0).user == senderId) {
            return false
        }

        return true
    }

    /**
     * Appends without checking for an existing receipt from the same user; the empty check only
     * swaps in a new list.
     */
    fun addSeen(seen: MessengerSeen) {
        if (this.seen.isEmpty()) {
            this.seen = ArrayList()
        }
        this.seen.add(seen)
    }

    fun addSeen(userId: String, seenTo: String) {
        if (seen.isEmpty()) {
            seen = ArrayList()
        }

        // The receipt takes the server id, not placeholderId, as its messageId.
        val mSeen = MessengerSeen().apply {
            this.user = userId
            this.seen = seenTo
            this.messageId = id
            this.channelId = this@MessengerMessage.channelId
        }

        seen.add(mSeen)
    }
}
