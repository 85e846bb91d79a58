/*
 * Pairs one messenger message with a User that may be null; equality compares both.
 */
package com.selvolio.telematics.data.model.messenger

import com.selvolio.telematics.core.data.app.messenger.MessengerMessage
import com.selvolio.telematics.core.data.app.user.model.User

data class MessageUserItem(
    val message: MessengerMessage,
    val user: User?
)
