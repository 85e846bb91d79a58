/*
 * Logs in as the dispatcher using the AttachmentJobsTest helpers. The test server then pushes
 * driver messages as messaging socket events. The app posts each as a notification, which the
 * tests find through the shadow NotificationManager. One test sends the content intent and checks
 * that the chat opens and the notification goes. One reads the saved intent of the older of two
 * notifications; that check relies on the copying PendingIntent shadow configured on the class.
 * One fills in the inline reply and checks the server for the sent answer and the seen mark.
 */
package com.selvolio.telematics.ui.receiver

import android.app.Notification
import android.app.NotificationManager
import android.app.RemoteInput
import android.content.Intent
import android.os.Bundle
import com.selvolio.telematics.AppRun
import com.selvolio.telematics.AppRun.waitFor
import com.selvolio.telematics.TestServer
import com.selvolio.telematics.ui.screen.messenger.AttachmentJobsTest.Companion.DISPATCHER
import com.selvolio.telematics.ui.screen.messenger.AttachmentJobsTest.Companion.login
import com.selvolio.telematics.ui.screen.messenger.AttachmentJobsTest.Companion.now
import com.selvolio.telematics.ui.screen.messenger.AttachmentJobsTest.Companion.sentMessage
import com.selvolio.telematics.ui.screen.messenger.AttachmentJobsTest.Companion.serverMessage
import com.selvolio.telematics.ui.screen.messenger.messages.MessengerMessageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A driver's message arrives as a notification; tapping it opens the chat, its inline reply answers. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CopyingShadowPendingIntent::class])
class NotificationJobsTest {

    /**
     * A getter, so each use fetches the service from the current application.
     */
    private val manager get() = AppRun.app.getSystemService(NotificationManager::class.java)

    /** The driver writes [text] in [channel] (again while the app's socket may still be connecting); the app posts it as a notification. */
    private fun notified(channel: String, text: String): Notification {
        // The event is sent on the first poll and again on every 100th poll after it, because an
        // event sent before the socket connects is lost. The notification is matched by its exact
        // text.
        var tries = 0
        return waitFor {
            if (tries++ % 100 == 0) TestServer.emit("""{"type":"messaging","data":{"channel":"$channel","text":"$text"}}""")
            shadowOf(manager).allNotifications.firstOrNull { it.extras.getCharSequence(Notification.EXTRA_TEXT) == text }
        }
    }

    @Test
    fun tapNotificationOpensChat() {
        login()
        // nanoTime makes the text unique, so a notification left over from another emit cannot
        // match.
        val text = "where to unload ${System.nanoTime()}"
        val notification = notified("ch-102", text)
        // The title is the driver's name for ch-102.
        assertEquals("Lukas Steiner", notification.extras.getCharSequence(Notification.EXTRA_TITLE))

        // Sending the content intent does what a tap does: it starts the chat activity.
        notification.contentIntent.send()
        val chat = waitFor { AppRun.next() as? MessengerMessageActivity }
        assertEquals("Lukas Steiner", chat.supportActionBar?.title)
        waitFor { AppRun.texts(chat).takeIf { text in it } }
        // Once the chat shows the message, its notification is gone.
        assertTrue(shadowOf(manager).allNotifications.none { it.extras.getCharSequence(Notification.EXTRA_TEXT) == text })
    }

    @Test
    fun olderOfTwoNotificationsStillOpensItsOwnChat() {
        login()
        val older = notified("ch-101", "first in ${System.nanoTime()}")
        notified("ch-102", "then ${System.nanoTime()}")
        // savedIntent is the Intent that the older notification's PendingIntent was made from. It
        // must still name ch-101 after the newer notification was posted.
        val tap = shadowOf(older.contentIntent).savedIntent
        assertEquals("ch-101" to "Jan Dvorak", tap.getStringExtra("arg_channel_id") to tap.getStringExtra("arg_user_name"))
    }

    @Test
    fun replyFromNotification() {
        login()
        // Taken before the reply, so sentMessage only considers messages sent after this point.
        val since = now()
        val asked = "gate closed ${System.nanoTime()}"
        val notification = notified("ch-101", asked)
        val reply = notification.actions.single()
        val answer = "use gate B ${System.nanoTime()}"
        // Builds the fill-in intent as the system would, with the typed answer under the remote
        // input's result key.
        val typed = Intent().also {
            RemoteInput.addResultsToIntent(reply.remoteInputs, it, Bundle().apply { putCharSequence(reply.remoteInputs[0].resultKey, answer) })
        }
        // Sends the reply action with the typed text, as if the user had answered from the
        // notification.
        reply.actionIntent.send(AppRun.app, 0, typed)

        // Waits until the server has a message in ch-101 with exactly the answer text.
        sentMessage("ch-101", since) { it.getString("text") == answer }
        // The driver's message is marked seen by the dispatcher on the server
        serverMessage("ch-101") { m -> m.getString("text") == asked &&
            (0 until m.getJSONArray("seen").length()).any { m.getJSONArray("seen").getJSONObject(it).getString("user") == DISPATCHER } }
    }
}

