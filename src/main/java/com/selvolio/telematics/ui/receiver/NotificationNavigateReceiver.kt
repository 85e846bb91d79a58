/*
 * Handles taps and inline replies on message notifications. It reads the channel id, user name,
 * text and notification id from the intent extras first, then branches on the action. A click
 * builds a one-entry ChatRoom, opens the message screen and cancels the notification. A reply
 * takes its text from the RemoteInput results, records a send event, sends the message, marks the
 * channel as seen with the timestamp extra and cancels the notification. The three collaborators
 * come from Koin.
 */
package com.selvolio.telematics.ui.receiver

import android.app.RemoteInput
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.selvolio.telematics.core.data.app.messenger.model.ChatRoom
import com.selvolio.telematics.core.data.app.messenger.repo.MessengerRepoBase
import com.selvolio.telematics.lib.exponea.ExponeaTracker
import com.selvolio.telematics.lib.notification.NotificationServiceManager
import com.selvolio.telematics.ui.screen.messenger.messages.MessengerMessageActivity
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * BroadcastReceiver for notification actions:
 * - Click action (opens the chat)
 * - Reply action (sends the reply and marks the message as seen)
 */
class NotificationNavigateReceiver : BroadcastReceiver(), KoinComponent {

    /**
     * Resolved lazily through Koin, so each one is looked up on its first use in onReceive rather
     * than when the receiver is created.
     */
    private val repo: MessengerRepoBase by inject()
    private val exponeaTracker: ExponeaTracker by inject()
    private val notificationServiceManager: NotificationServiceManager by inject()

    override fun onReceive(context: Context, intent: Intent?) {
        // Extras are read and logged for every broadcast, including actions other than the two
        // handled below, which fall through the when with no effect.
        val channelId = channelId(intent)
        val userName = userName(intent)
        val text = text(intent)
        val notificationId = notificationId(intent)

        when (intent?.action) {
            "action_click" -> {
                Log.d(TAG, "Action click")
                val chatRoom = ChatRoom().apply {
                    add(channelId, userName)
                }
                MessengerMessageActivity.show(context, chatRoom)
                notificationServiceManager.cancelMessageNotification(notificationId, userName, text, isReplyType = false)
            }

            "action_reply" -> {
                Log.d(TAG, "Action reply")
                val replyText = replyText(intent)
                trackSend(replyText)
                // A missing channel id returns from onReceive here, so no send, seen marking or
                // cancel happens and the notification stays. trackSend has already run by then, so
                // the event is still recorded. A null reply text is passed to sendMessage
                // unchanged.
                repo.sendMessage(arrayOf(channelId ?: return), replyText)

                val timestamp = timestamp(intent)
                // channelId is known to be non-null at this point because of the early return
                // above.
                repo.seenMessage(arrayOf(channelId), timestamp)
                notificationServiceManager.cancelMessageNotification(notificationId, userName, text, isReplyType = true)
            }
        }
    }

    private fun notificationId(intent: Intent?): Int {
        // A null intent or a missing extra both give 0.
        val id = intent?.getIntExtra("arg_notification_id", 0) ?: 0
        Log.d(TAG, "Notification ID: $id")
        return id
    }

    private fun timestamp(intent: Intent?): String? {
        val timestamp = intent?.getStringExtra("arg_timestamp")
        Log.d(TAG, "Timestamp: $timestamp")
        return timestamp
    }

    private fun text(intent: Intent?): String? {
        val text = intent?.getStringExtra("arg_text")
        Log.d(TAG, "Test: $text")
        return text
    }

    private fun userName(intent: Intent?): String? {
        val userName = intent?.getStringExtra("arg_user_name")
        Log.d(TAG, "UserName: $userName")
        return userName
    }

    private fun channelId(intent: Intent?): String? {
        val channelId = intent?.getStringExtra("arg_channel_id")
        Log.d(TAG, "ChannelID: $channelId")
        return channelId
    }

    private fun replyText(intent: Intent?): String? {
        // getResultsFromIntent yields null when the intent carries no RemoteInput bundle, so
        // replyText is null in that case.
        val replyText = RemoteInput.getResultsFromIntent(intent)
            ?.getCharSequence("arg_reply_text")?.toString()
        Log.d(TAG, "Reply text: $replyText")
        return replyText
    }

    /**
     * The type is "text" only for non-empty input; null or "" gives "unknown".
     */
    private fun trackSend(text: String? = null) {
        exponeaTracker.track(
            "screen_chat",
            hashMapOf(
                "status" to "action_taken",
                "action" to "send",
                "source" to "notification",
                "type" to if (text.isNullOrEmpty()) "unknown" else "text"
            )
        )
    }

    companion object {
        private const val TAG = "NotificationReceiver"
    }
}
