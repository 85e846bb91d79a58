package com.selvolio.telematics.core.data.app.wrapper

import androidx.room.Embedded
import androidx.room.Relation
import com.selvolio.telematics.core.data.app.messenger.MessengerMessage
import com.selvolio.telematics.core.data.app.messenger.MessengerSeen
import com.selvolio.telematics.core.data.app.user.model.User

/**
 * A message with its seen entries and its sender, as Room reads them.
 */
data class MessageSeenUser(
    @Embedded
    val message: MessengerMessage,

    @Relation(parentColumn = "id", entityColumn = "message_id")
    val seen: List<MessengerSeen>,

    @Relation(parentColumn = "sender_id", entityColumn = "sso_id")
    val user: User?
) {
    fun isSeenByUser(userId: String?): Boolean = !userId.isNullOrEmpty() && seen.any { it.user == userId }

    /**
     * True once anyone other than userId, usually the sender, has seen the message.
     */
    fun isSeenByOther(userId: String?): Boolean = seen.any { it.user != userId }
}
