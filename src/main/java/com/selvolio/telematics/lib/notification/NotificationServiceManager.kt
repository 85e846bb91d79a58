/*
 * Builds and posts Android notifications for a foreground service and for messenger messages, and
 * shows a custom toast with a vibration for alarms. A messenger notification sends its message
 * data as extras in two broadcasts to NotificationNavigateReceiver, one for a tap and one for an
 * inline reply. Both broadcasts are keyed by a notification id derived from the message id. The id
 * sent under ARG_NOTIFICATION_ID is the one passed to notify, so it is the id to give
 * cancelMessageNotification. On API 26 and above, a channel is created before anything is posted
 * to it.
 */
package com.selvolio.telematics.lib.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.core.app.RemoteInput
import androidx.core.content.ContextCompat
import com.selvolio.telematics.R
import com.selvolio.telematics.core.data.app.alarm.model.Alarm
import com.selvolio.telematics.core.data.app.messenger.MessengerMessage
import com.selvolio.telematics.core.data.app.vehicle.model.Vehicle
import com.selvolio.telematics.core.manager.service.VibratorServiceManager
import com.selvolio.telematics.core.multilanguage.ContextWraper
import com.selvolio.telematics.core.notification.NotificationUIManagerBase
import com.selvolio.telematics.core.util.ext.address
import com.selvolio.telematics.core.util.ext.dpiToPx
import com.selvolio.telematics.core.util.ext.toDateFormat
import com.selvolio.telematics.core.util.ext.typeStringRes
import com.selvolio.telematics.ui.receiver.NotificationNavigateReceiver
import kotlin.math.abs

/**
 * Uses context for builders, resources and views, and contextWraper.localeContext() for localized
 * strings; those strings are nullable because localeContext() may return null.
 */
class NotificationServiceManager (
    private val context: Context,
    private val contextWraper: ContextWraper,
    private val notificationManager: NotificationManager,
    private val vibratorServiceManager: VibratorServiceManager
) : NotificationUIManagerBase {

    /**
     * On API 26 and above, registers a channel with IMPORTANCE_NONE and no badge, then returns the
     * notification without posting it; below API 26 NotificationCompat ignores the channel id.
     */
    fun foregroundServiceNotification(): Notification {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_FOREGROUND_SERVICE_ID,
                "Service",
                NotificationManager.IMPORTANCE_NONE
            )
            channel.setShowBadge(false)
            notificationManager.createNotificationChannel(
                channel
            )
        }
        // The title is a fixed literal and is not localized.
        return NotificationCompat.Builder(context, CHANNEL_FOREGROUND_SERVICE_ID)
            .setContentTitle("SseNotificationChannel")
            .setSmallIcon(R.drawable.ic_notify_sync)
            .build()


    }


    /**
     * Runs on every showMessage call. Re-creating an existing channel is allowed, but Android
     * keeps the stored importance, light and vibration settings, so changing them here does not
     * affect installs that already have the channel.
     */
    fun createMessageChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_MESSENGER_ID,
                context.getString(R.string.title_screen_messenger),
                NotificationManager.IMPORTANCE_HIGH
            )
            channel.enableLights(true)
            channel.enableVibration(true)
            channel.lightColor = Color.BLUE
            channel.setShowBadge(true)
            notificationManager.createNotificationChannel(channel)
        }
    }


    override fun showMessage(message: MessengerMessage, senderName: String?) {
        createMessageChannel()

        // Equal message ids give equal hash codes, so showing the same message again replaces its
        // notification instead of adding a second one; the value is also the request code of both
        // PendingIntents.
        val notificationId = abs(message.id.hashCode())

        // Both PendingIntents below carry these extras, so the receiver gets the same channel,
        // sender, text, creation time and notification id for a tap and for a reply.
        val receiverIntent = Intent(context, NotificationNavigateReceiver::class.java)
            .putExtra(ARG_CHANNEL_ID, message.channelId)
            .putExtra(ARG_USER_NAME, senderName)
            .putExtra(ARG_TEXT, message.text)
            .putExtra(ARG_TIMESTAMP, message.created)
            .putExtra(ARG_NOTIFICATION_ID, notificationId)

        // The Intent object is reused for both PendingIntents, so each action must be set just
        // before its getBroadcast call. The two actions differ, so the calls yield two distinct
        // PendingIntents with the same request code. That request code, the notification id,
        // keeps each notification's PendingIntents apart; FLAG_UPDATE_CURRENT replaces an
        // existing match's extras with this message's.
        receiverIntent.action = ACTION_CLICK
        val pendingIntent = PendingIntent.getBroadcast(context, notificationId, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        receiverIntent.action = ACTION_REPLY
        val replyPendingIntent = PendingIntent.getBroadcast(context, notificationId, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        val replyIcon = R.drawable.ic_baseline_send_24
        val replyLabel = context.getString(R.string.messenger_notification_reply)
        // The reply text typed by the user comes back in the broadcast under ARG_REPLY_TEXT; the
        // hint label is null if the locale context is missing.
        val remoteInput = RemoteInput.Builder(ARG_REPLY_TEXT)
            .setLabel(contextWraper.localeContext()
                    ?.getString(R.string.input_hint_message)
            )
            .build()

        val replyAction = NotificationCompat.Action.Builder(replyIcon, replyLabel, replyPendingIntent)
            .addRemoteInput(remoteInput)
            .build()


        // Chooses the body text: with text "Hi" and two payload items it gives "Hi - " plus the
        // attachments string formatted with 2. With empty text and a single audio item it gives
        // the voice-message string; with empty text and three items it gives the attachments
        // string with 3. With no text and no payload it is empty.
        val messageText = when {
            message.text.isNotEmpty() && !message.payload.isNullOrEmpty() ->
                message.text + " - " +
                        contextWraper.localeContext()?.getString(R.string.messenger_notification_attachments, message.payload?.size ?: 0)
            message.text.isNotEmpty() -> message.text
            !message.payload.isNullOrEmpty() -> {

                if (message.payload?.size == 1 && message.payload?.getOrNull(0)?.isAudio() == true) {
                    contextWraper.localeContext()?.getString(R.string.messenger_notoficiation_voice_message)
                } else {
                    if (!message.payload.isNullOrEmpty()) {
                        contextWraper.localeContext()?.getString(R.string.messenger_notification_attachments, message.payload?.size ?: 0)
                    } else {
                        ""
                    }
                }
            }
            else -> {
                ""
            }
        }


        // The title falls back to the localized default when senderName is null or empty. Each
        // notification is a group summary for its channelId, and setOnlyAlertOnce stops a re-post
        // under the same id from alerting again. On API 26 and above the channel settings govern
        // sound, lights and vibration, not the values set here. The notification removes itself
        // after 50000 ms, that is 50 seconds.
        val messageNotification = NotificationCompat.Builder(context, CHANNEL_MESSENGER_ID)
            .setContentTitle(
                if (senderName.isNullOrEmpty()) contextWraper.localeContext()
                    ?.getString(R.string.popup_messenger_message_title) else senderName
            )
            .setContentText(messageText)
            .setStyle(NotificationCompat.BigTextStyle().bigText(messageText))
            .setSmallIcon(R.drawable.ic_notify_ew)
            .setGroup(message.channelId)
            .setGroupSummary(true)
            .setOnlyAlertOnce(true)
            .setContentIntent(pendingIntent)
            .setLights(Color.BLUE, 1000, 1000)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setVibrate(longArrayOf(500, 500, 500, 500, 500))
            .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
            .addAction(replyAction)
            .setTimeoutAfter(50000L)
            .build()

        // Posting under an id that is already shown replaces that notification.
        notificationManager.notify(notificationId, messageNotification)
    }


    /**
     * On API 28 and above with isReplyType set, posts a replacement under the same id with the
     * given title and text and a 1 ms timeout, so the notification shows that content and is then
     * removed almost at once. Otherwise, it cancels the id directly; title and text are then
     * unused.
     */
    fun cancelMessageNotification(id: Int, title: String? = null, text: String? = null, isReplyType: Boolean = false) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && isReplyType) {
            val newNotification = NotificationCompat.Builder(context, CHANNEL_MESSENGER_ID)
                .setContentTitle(title)
                .setSmallIcon(R.drawable.ic_notify_ew)
                .setContentText(text)
                .setOnlyAlertOnce(true)
                .setTimeoutAfter(1L)
                .build()
            notificationManager.notify(id, newNotification)
        } else {
            notificationManager.cancel(id)
        }
    }


    /**
     * Fills a custom alarm layout and shows it as a long toast, then vibrates. The text lookups
     * use safe calls, so a view missing from the layout is skipped; a null alarm.start leaves the
     * date and time empty.
     */
    override fun showAlarm(alarm: Alarm, vehicle: Vehicle?) {
        val toastView = View.inflate(context, R.layout.view_notification_alarm, null)

        toastView.findViewById<TextView>(R.id.itemAlarmDate)?.let {
            it.text = alarm.start?.toDateFormat(outputFormat = "dd.MM.yyyy")
        }

        toastView.findViewById<TextView>(R.id.itemAlarmTime)?.let {
            it.text = alarm.start?.toDateFormat(outputFormat = "HH:mm")
        }

        toastView.findViewById<TextView>(R.id.itemAlarmAddress)?.let {
            it.text = alarm.address()
        }
        toastView.findViewById<TextView>(R.id.itemAlarmType)?.let {
            it.text = contextWraper.localeContext()?.getString(alarm.typeStringRes)
        }

        toastView.findViewById<TextView>(R.id.itemAlarmVehicle)?.let {
            it.text = vehicle?.registrationNumber
        }
        // With no vehicle, the registration field stays empty, so its divider is hidden.
        if (vehicle == null) {
            toastView.findViewById<View>(R.id.itemAlarmDivider2).visibility = View.GONE
        }

        val toast = Toast(context)
        // Anchored at the bottom centre and raised by 80 dp converted to pixels.
        toast.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 80.dpiToPx())
        toast.duration = Toast.LENGTH_LONG
        toast.view = toastView
        toast.show()
        vibratorServiceManager.vibrate()
    }


    /**
     * The ARG_ keys and ACTION_ values are public so that code reading these broadcasts can use
     * the same names as the code that builds them.
     */
    companion object {
        const val ARG_CHANNEL_ID = "arg_channel_id"
        const val ARG_NOTIFICATION_ID = "arg_notification_id"
        const val ARG_USER_NAME = "arg_user_name"
        const val ARG_REPLY_TEXT = "arg_reply_text"
        const val ARG_TEXT = "arg_text"
        const val ARG_TIMESTAMP = "arg_timestamp"
        const val ACTION_CLICK = "action_click"
        const val ACTION_REPLY = "action_reply"


        private const val CHANNEL_FOREGROUND_SERVICE_ID = "channel_foreground_service"
        private const val CHANNEL_MESSENGER_SILENT_ID = "channel_messenger_silent"
        private const val CHANNEL_MESSENGER_ID = "channel_messenger_id"
    }
}
