/*
 * Packs messenger messages and vehicle alarms into intent extras and sends each one as an explicit
 * broadcast to a single receiver class named by receiverName. Each public method first tags the
 * intent with a type value, so the receiver can tell which set of extras to read. It then hands
 * the intent to broadcast, which fixes the target component.
 */
package com.selvolio.telematics.core.notification.receiver

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.selvolio.telematics.core.data.app.alarm.model.Alarm
import com.selvolio.telematics.core.data.app.messenger.MessengerMessage
import com.selvolio.telematics.core.data.app.vehicle.model.Vehicle
import com.selvolio.telematics.core.notification.NotificationManager
import com.selvolio.telematics.core.util.ext.address
import com.selvolio.telematics.core.util.ext.getTypeStringRes

class ShowNotificationBroadcast(private val context: Context, private val receiverName: String) {

    fun sendMessengerMessage(
        data: MessengerMessage,
        senderName: String
    ) {
        // The timestamp is the message's created value, while the alarm path reuses the same key
        // for the alarm start.
        val intent = Intent()
            .putExtra(ARG_TYPE, NotificationManager.Type.MESSAGING.value)
            .putExtra(ARG_MESSENGER_CHANNEL_ID, data.channelId)
            .putExtra(ARG_MESSENGER_MESSAGE_ID, data.id)
            .putExtra(ARG_MESSENGER_TEXT, data.text)
            .putExtra(ARG_USER_ID, data.senderId)
            .putExtra(ARG_USER_NAME, senderName)
            .putExtra(ARG_TIMESTAMP, data.created)

        broadcast(intent)
    }

    fun sendAlarm(
        data: Alarm,
        vehicle: Vehicle?
    ) {
        val intent = Intent()
            .putExtra(ARG_TYPE, NotificationManager.Type.ALARMS.value)
            .putExtra(ARG_VEHICLE_RN, vehicle?.registrationNumber)
            .putExtra(ARG_VEHICLE_ID, vehicle?.monitoredObjectId)
            .putExtra(ARG_ALARM_TYPE, data.getTypeStringRes())
            .putExtra(ARG_ADDRESS, data.address())
            .putExtra(ARG_TIMESTAMP, data.start)

        broadcast(intent)
    }

    private fun broadcast(intent: Intent) {
        // The component is built from the context's own package plus receiverName, so only that
        // one receiver class gets the intent.
        intent.component = ComponentName(context, receiverName)
        context.sendBroadcast(intent)
    }

    companion object {

        private const val ARG_TYPE = "type"

        private const val ARG_MESSENGER_CHANNEL_ID = "channel_id"
        private const val ARG_MESSENGER_MESSAGE_ID = "message_id"
        private const val ARG_MESSENGER_TEXT = "text"
        private const val ARG_USER_ID = "user_id"
        private const val ARG_USER_NAME = "user_name"
        private const val ARG_TIMESTAMP = "timestamp"

        private const val ARG_VEHICLE_RN = "vehicle_rn"
        private const val ARG_VEHICLE_ID = "vehicle_id"
        private const val ARG_ALARM_TYPE = "alarm_type"
        private const val ARG_ADDRESS = "address"
    }
}
