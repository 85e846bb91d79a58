/*
 * Turns the API's messenger channel and message models into the Room entities that MessengerDao
 * stores. Missing API text, payload and seen lists become empty values, so stored messages never
 * hold null there. Both functions sit in the companion object, keep no state and return new
 * objects each call.
 */
package com.selvolio.telematics.core.data.app.messenger.factory

import com.selvolio.telematics.core.data.api.messenger.ApiMessengerChannel
import com.selvolio.telematics.core.data.api.messenger.ApiMessengerMessage
import com.selvolio.telematics.core.data.app.general.Payload
import com.selvolio.telematics.core.data.app.messenger.MessengerChannel
import com.selvolio.telematics.core.data.app.messenger.MessengerMessage
import com.selvolio.telematics.core.data.app.messenger.MessengerSeen

/**
 *  Data Factory to create messenger channels and messages from their API models
 * ***************************************************************************************************/
class AppMessengerFactory {
    companion object {

        fun createMessengerChannel(apiChannel: ApiMessengerChannel): MessengerChannel {
            return MessengerChannel().apply {
                id = apiChannel.id
                title = apiChannel.title
                created = apiChannel.created
                creator = apiChannel.creator
                // A missing user list is stored as empty rather than null.
                users = apiChannel.users.orEmpty()
                newMsgCount = apiChannel.newMsgCount
                newMsgFrom = apiChannel.newMsgFrom
            }
        }

        /**
         * Each seen entry gets the message and channel ids, and a missing payload becomes an
         * empty list.
         */
        fun createMessengerMessage(apiMessage: ApiMessengerMessage): MessengerMessage {
            return MessengerMessage().apply {
                id = apiMessage.id
                channelId = apiMessage.channelId
                senderId = apiMessage.senderId
                text = apiMessage.text.orEmpty()
                created = apiMessage.created
                // Each API payload is copied into a Payload as thumbUrl, type and url, in that
                // order.
                payload = apiMessage.payload.orEmpty().map { Payload(it.thumbUrl, it.type, it.url) }
                // Seen rows get the message and channel ids here already;
                // MessengerDao.insertMessagesWithSeen sets the same ids again before storing.
                apiMessage.seen.orEmpty().forEach { apiSeen ->
                    addSeen(MessengerSeen().apply {
                        user = apiSeen.user
                        seen = apiSeen.seen
                        messageId = apiMessage.id
                        channelId = apiMessage.channelId
                    })
                }
            }
        }
    }
}
