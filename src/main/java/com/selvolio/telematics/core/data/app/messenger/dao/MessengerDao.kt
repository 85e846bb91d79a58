/*
 * Room DAO for messenger channels, messages and the per-user seen rows of each message. Every
 * insert uses REPLACE, so a row arriving again with a stored primary key overwrites the old one;
 * this is how a fresh server copy updates a channel's unread count or a message. Writes that span
 * several tables run in one transaction: insertMessagesWithSeen writes a message and then its
 * stamped seen rows, insertMessagePlaceholder swaps the local copy for the server's, and clearAll
 * empties all three tables. The observe methods return LiveData that Room re-queries whenever the
 * table it reads changes.
 */
package com.selvolio.telematics.core.data.app.messenger.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.selvolio.telematics.core.data.app.messenger.MessengerChannel
import com.selvolio.telematics.core.data.app.messenger.MessengerMessage
import com.selvolio.telematics.core.data.app.messenger.MessengerSeen

/**
 * Channels, messages and their seen entries. A placeholder is a local message with an empty id and
 * a placeholder_id, which the server's copy replaces once sent.
 */
@Dao
interface MessengerDao {

    /**
     * REPLACE lets a refreshed channel from the server overwrite the stored one, including its
     * new_msg_count.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertChannel(channel: MessengerChannel)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertChannels(channels: List<MessengerChannel>)

    @Query("SELECT * FROM messenger_channel WHERE id = :id")
    fun getChannel(id: String): MessengerChannel?

    @Query("SELECT * FROM messenger_channel WHERE creator = :creator")
    fun getChannelsByCreator(creator: String?): List<MessengerChannel>

    /**
     * :users is a LIKE pattern on the stored user id list, e.g. "%42%".
     */
    @Query("SELECT * FROM messenger_channel WHERE users LIKE :users")
    fun getChannelsByUserId(users: String): List<MessengerChannel>

    /**
     * Room re-runs this whenever messenger_channel changes; a null creator compares as SQL NULL
     * and matches no row.
     */
    @Query("SELECT * FROM messenger_channel WHERE creator = :creator")
    fun observeChannelsByCreator(creator: String?): LiveData<List<MessengerChannel>>

    @Query("SELECT * FROM messenger_channel WHERE users LIKE :users")
    fun observeChannelsByUserId(users: String): LiveData<List<MessengerChannel>>

    /**
     * Counts channels with unread messages, not the messages themselves: three channels with
     * new_msg_count 5, 0 and 2 give 2.
     */
    @Query("SELECT COUNT(id) FROM messenger_channel WHERE creator = :creator AND new_msg_count > 0")
    fun observeUnreadCountByCreator(creator: String?): LiveData<Int>

    @Query("SELECT COUNT(id) FROM messenger_channel WHERE users LIKE :users AND new_msg_count > 0")
    fun observeUnreadCountByUserId(users: String): LiveData<Int>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMessage(message: MessengerMessage)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSeen(seen: List<MessengerSeen>)

    /**
     * One transaction for all given messages, so observers never see a message stored without its
     * seen rows.
     */
    @Transaction
    fun insertMessagesWithSeen(vararg messages: MessengerMessage) {
        messages.forEach { message ->
            insertMessage(message)
            // Stamps each seen row with its message's ids before storing;
            // getLastSeenMyMessageInChannel joins on message_id, and this call changes the
            // caller's objects.
            message.seen.forEach {
                it.messageId = message.id
                it.channelId = message.channelId
            }
            // Runs after the message insert so the seen rows follow a stored message.
            insertSeen(message.seen)
        }
    }

    /**
     * Replaces the local placeholder with the message the server returned.
     */
    @Transaction
    fun insertMessagePlaceholder(message: MessengerMessage, placeholderId: String?) {
        // The guard is needed: with an empty id the delete below would match placeholder_id '' and
        // so remove every sent message of the channel.
        if (!placeholderId.isNullOrEmpty()) {
            // Limited to the message's channel, so a placeholder with the same id in another
            // channel is kept.
            clearMessagesByPlaceholderId(placeholderId, message.channelId)
        }
        // Runs in the same transaction as the delete, so the list never shows both copies or
        // neither.
        insertMessagesWithSeen(message)
    }

    @Query("DELETE FROM messenger_message WHERE placeholder_id = :placeholderId AND channel_id = :channelId")
    fun clearMessagesByPlaceholderId(placeholderId: String, channelId: String)

    /**
     * Removes the user's unsent placeholders in every channel; a null userId matches no row.
     */
    @Query("DELETE FROM messenger_message WHERE placeholder_id != '' AND sender_id = :userId")
    fun clearPlaceholderMessages(userId: String?)

    /**
     * placeholder_id = '' leaves unsent local messages out, so only server messages count as first
     * or last.
     */
    @Query("SELECT * FROM messenger_message WHERE channel_id = :channelId AND placeholder_id = '' ORDER BY created ASC LIMIT 1")
    fun getFirstMessage(channelId: String?): MessengerMessage?

    @Query("SELECT * FROM messenger_message WHERE channel_id = :channelId AND placeholder_id = '' ORDER BY created DESC LIMIT 1")
    fun getLasMessage(channelId: String?): MessengerMessage?

    @Query("SELECT messenger_message.* FROM messenger_message INNER JOIN messenger_message_seen ON messenger_message_seen.message_id = messenger_message.id WHERE messenger_message_seen.user_id = :me AND messenger_message.channel_id = :channelId ORDER BY messenger_message.created DESC LIMIT 1")
    fun getLastSeenMyMessageInChannel(me: String?, channelId: String?): MessengerMessage?

    /**
     * Marks every stored message of the channel created up to seenTo as seen by the user.
     */
    @Query("INSERT OR IGNORE INTO messenger_message_seen (user_id, date, channel_id, message_id) SELECT :userId, :seenTo, channel_id, id FROM messenger_message WHERE channel_id = :channelId AND placeholder_id = '' AND created <= :seenTo")
    fun updateLastSeen(userId: String, channelId: String, seenTo: String)

    @Query("DELETE FROM messenger_channel")
    fun clearChannels()

    @Query("DELETE FROM messenger_message")
    fun clearMessages()

    @Query("DELETE FROM messenger_message_seen")
    fun clearSeen()

    /**
     * The three deletes run as one unit, so observers see the messenger either full or empty.
     */
    @Transaction
    fun clearAll() {
        clearSeen()
        clearMessages()
        clearChannels()
    }
}
