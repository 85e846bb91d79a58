package com.selvolio.telematics.core.data.app.wrapper

import androidx.room.Embedded
import androidx.room.Relation
import com.selvolio.telematics.core.data.app.messenger.MessengerChannel
import com.selvolio.telematics.core.data.app.user.model.User

/**
 * A user with the channel that user created, if any.
 */
data class UserChannel(
    @Embedded
    val user: User,

    @Relation(parentColumn = "sso_id", entityColumn = "creator")
    val channel: MessengerChannel?
)
