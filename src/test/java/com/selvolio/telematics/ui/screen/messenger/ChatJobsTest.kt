/*
 * Checks the dispatcher's messenger tab: driver list and search, a renamed driver, single and
 * group chats, muting by swipe, sending, the seen state, and incoming socket messages and push
 * broadcasts. messengerTab logs in again and waits until the channel list holds ch-101. row,
 * openChat and swipeLeft build on that list. stored() reads messages back through the app's
 * ApiMessengerService, taken from Koin, so tests can check what the server kept and not only what
 * is on screen. Message texts end in System.nanoTime() so a match cannot come from an earlier
 * message.
 */
package com.selvolio.telematics.ui.screen.messenger

import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selvolio.telematics.AppRun
import com.selvolio.telematics.R
import com.selvolio.telematics.TestServer
import com.selvolio.telematics.core.data.api.messenger.ApiMessengerMessage
import com.selvolio.telematics.core.data.api.messenger.service.ApiMessengerService
import com.selvolio.telematics.core.data.app.user.dao.UserDao
import com.selvolio.telematics.core.data.app.user.model.User
import com.selvolio.telematics.core.data.app.user.model.UserGroup
import com.selvolio.telematics.ui.adapter.ChannelAdapter
import com.selvolio.telematics.ui.screen.main.MainActivity
import com.selvolio.telematics.ui.screen.messenger.channels.MessengerChannelFragment
import com.selvolio.telematics.ui.screen.messenger.messages.MessengerMessageActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The dispatcher's driver list and chats, logged in against stubs/server. */
@RunWith(RobolectricTestRunner::class)
class ChatJobsTest {

    @Test
    fun driverListAndSearch() {
        val (main, list) = messengerTab()
        for (name in listOf("Jan Dvorak", "Lukas Steiner")) assertTrue(row(list, name).isShown)
        // Pull down to search: the field gets focus, the dispatcher types a name
        val field = main.supportFragmentManager.fragments.filterIsInstance<MessengerChannelFragment>()[0]
            .requireView().findViewById<EditText>(R.id.editText)
        field.requestFocus()
        field.setText("Steiner")
        // Typing the surname must narrow the adapter to a single item.
        AppRun.waitFor { list.adapter!!.itemCount.takeIf { it == 1 } }
        assertTrue("Lukas Steiner" in AppRun.texts(main))
        assertFalse("Jan Dvorak" in AppRun.texts(main))
    }

    @Test
    fun driverRenamedOnTheServerShowsTheNewName() {
        // Stored by an earlier load, before the driver's surname changed on the server
        KoinContextHandler.get().get<UserDao>().insert(User().apply {
            id = 102; ssoId = "7d3f0102-5c2e-4a61-9b0e-000000000102"; name = "Lukas"; surName = "Steyr"
            groups = listOf(UserGroup(12, 1, "Driver", "driver"))
        })
        val (main, list) = messengerTab()
        // After the drivers load, the list must show the server's surname, and the cached one must
        // appear nowhere on screen.
        assertTrue(row(list, "Lukas Steiner").isShown)
        assertFalse("Lukas Steyr" in AppRun.texts(main))
    }

    @Test
    fun chatWithOneDriver() {
        val text = "Loaded at ramp 3 ${System.nanoTime()}"
        // Sent before the chat opens, so the text can only reach the chat by loading its history.
        TestServer.emit("""{"type":"messaging","data":{"channel":"ch-101","text":"$text"}}""")
        val chat = openChat("Jan Dvorak")
        assertEquals("Jan Dvorak", chat.supportActionBar!!.title)
        // The conversation comes page by page from the server into the paged list
        AppRun.waitFor { AppRun.texts(chat).takeIf { text in it } }
        assertFalse(chat.findViewById<View>(R.id.messengerEmptyText).isShown)
    }

    @Test
    fun messageSeveralDrivers() {
        val (main, list) = messengerTab()
        // Selection mode, then two drivers ticked and confirmed, opens one group chat.
        shadowOf(main).clickMenuItem(R.id.action_select)
        listOf("Jan Dvorak", "Lukas Steiner").forEach { row(list, it).findViewById<View>(R.id.itemMessageCheck).performClick() }
        shadowOf(main).clickMenuItem(R.id.action_confirm)
        val chat = AppRun.waitFor { AppRun.next() as? MessengerMessageActivity }
        assertEquals(main.getString(R.string.messenger_group), chat.supportActionBar!!.title)
        assertEquals("(Jan Dvorak, Lukas Steiner)", chat.supportActionBar!!.subtitle)
        AppRun.waitFor { chat.viewModel.observeChannelReady().value }
        val text = "Group notice ${System.nanoTime()}"
        send(chat, text)
        // Sending in a group chat finishes the chat activity.
        assertTrue(chat.isFinishing)
        // The server stores the message in each driver's channel
        for (channel in listOf("ch-101", "ch-102")) AppRun.waitFor { stored(channel).firstOrNull { it.text == text } }
    }

    @Test
    fun muteAndUnmuteDriverBySwiping() {
        val (_, list) = messengerTab()
        // The row is found again on each call, since the view holding the row can change after a
        // swipe.
        val icon = { row(list, "Lukas Steiner").findViewById<View>(R.id.itemMessageNotify) }
        assertFalse(icon().isShown)
        // The first swipe must show the mute icon and the second must hide it again.
        swipeLeft(list, row(list, "Lukas Steiner"))
        AppRun.waitFor { icon().takeIf { it.isShown } }
        swipeLeft(list, row(list, "Lukas Steiner"))
        AppRun.waitFor { icon().takeIf { !it.isShown } }
    }

    @Test
    fun sendText() {
        val chat = openChat("Jan Dvorak")
        val text = "Please call the office ${System.nanoTime()}"
        send(chat, text)
        // Shown in the conversation, and stored by the server: a later read returns it
        AppRun.waitFor { AppRun.texts(chat).takeIf { text in it } }
        // A non-empty id means the message came back from the server and not only from the local
        // list.
        val message = AppRun.waitFor { stored("ch-101").firstOrNull { it.text == text && it.id.isNotEmpty() } }
        assertEquals(DISPATCHER, message.senderId)
    }

    @Test
    fun readMessagesAndMarkThemSeen() {
        val text = "Unloading done ${System.nanoTime()}"
        TestServer.emit("""{"type":"messaging","data":{"channel":"ch-102","text":"$text"}}""")
        val chat = openChat("Lukas Steiner")
        AppRun.waitFor { AppRun.texts(chat).takeIf { text in it } }
        // Scrolls the message list up by 10 px; the test then expects the server to list the
        // dispatcher among the message's seen users.
        chat.findViewById<RecyclerView>(R.id.recyclerView2).scrollBy(0, -10)
        // The server stores that the dispatcher has seen it
        AppRun.waitFor { stored("ch-102").first { it.text == text }.seen.firstOrNull { it.user == DISPATCHER } }
    }

    @Test
    fun incomingMessageInChatAndNotification() {
        val chat = openChat("Marek Baran")
        val text = "At the border now ${System.nanoTime()}"
        TestServer.emit("""{"type":"messaging","data":{"channel":"ch-103","text":"$text"}}""")
        AppRun.waitFor { AppRun.texts(chat).takeIf { text in it } }

        // A message from another driver shows as a notification
        val other = "Need a new route ${System.nanoTime()}"
        TestServer.emit("""{"type":"messaging","data":{"channel":"ch-101","text":"$other"}}""")
        // While the chat for ch-103 is open, a message in ch-101 must produce a notification.
        AppRun.waitFor { notification(other) }

        // A push delivered as the push service does it, with the message in its data
        val pushed = "Pushed message ${System.nanoTime()}"
        // The push data holds a whole message object for ch-104, with a sender, created time and
        // empty payload and seen lists.
        val data = """{"message":{"id":"push-${System.nanoTime()}","channel":"ch-104","sender":"7d3f0104-5c2e-4a61-9b0e-000000000104",""" +
            """"text":"$pushed","created":"${java.time.Instant.now()}","payload":[],"seen":[]}}"""
        // The broadcast is limited to the app's package and carries the type and data extras.
        AppRun.app.sendBroadcast(Intent("pushy.me").setPackage(AppRun.app.packageName).putExtra("type", "messaging").putExtra("data", data))
        val shown = AppRun.waitFor { notification(pushed) }
        // The notification's title must be the sending driver's name, not the sender id.
        assertEquals("Sofia Weber", shown.extras.getCharSequence("android.title").toString())
    }

    /**
     * Compares with each posted notification's android.text extra; null if none matches.
     */
    private fun notification(text: String) = shadowOf(AppRun.app.getSystemService(NotificationManager::class.java)).allNotifications
        .firstOrNull { it.extras.getCharSequence("android.text")?.toString() == text }

    /** Logs in and opens the messenger tab; returns the main screen and its driver list once the drivers are there. */
    private fun messengerTab(): Pair<MainActivity, RecyclerView> {
        AppRun.newProcessLifecycle()
        val main = AppRun.login()
        main.findViewById<ViewGroup>(R.id.bottonMavNew).getChildAt(2).performClick()
        // Waits until the fragment's view has a ChannelAdapter whose items include channel ch-101,
        // which means the drivers have loaded.
        val list = AppRun.waitFor {
            main.supportFragmentManager.fragments.filterIsInstance<MessengerChannelFragment>().firstOrNull()?.view
                ?.findViewById<RecyclerView>(R.id.recyclerView)?.takeIf { (it.adapter as? ChannelAdapter)?.items?.any { item -> item.channel?.id == "ch-101" } == true }
        }
        return main to list
    }

    /** The row of a driver, scrolled into view. */
    private fun row(list: RecyclerView, name: String): View {
        // Looks up the position by title, scrolls there, then waits for a view holder, since the
        // layout after the scroll has to run first.
        val position = AppRun.waitFor { (list.adapter as ChannelAdapter).items.indexOfFirst { it.title() == name }.takeIf { it >= 0 } }
        list.scrollToPosition(position)
        return AppRun.waitFor { list.findViewHolderForAdapterPosition(position)?.itemView }
    }

    /** A finger drawn from the right edge of the row to its left edge. */
    private fun swipeLeft(list: RecyclerView, row: View) {
        // The vertical middle of the row in the list's coordinates, since the events go to the
        // list.
        val y = row.top + row.height / 2f
        val down = SystemClock.uptimeMillis()
        // Every event shares the down time; t is its offset, so the whole gesture lasts 110 ms.
        fun event(action: Int, x: Float, t: Long) = MotionEvent.obtain(down, down + t, action, x, y, 0).also { list.dispatchTouchEvent(it) }
        event(MotionEvent.ACTION_DOWN, row.width - 10f, 0)
        // Ten moves, each a tenth of the row's width further left and 10 ms apart; for a 1000 px
        // row they go from 890 to -10.
        for (i in 1..10) event(MotionEvent.ACTION_MOVE, row.width - 10f - i * row.width / 10f, i * 10L)
        event(MotionEvent.ACTION_UP, 0f, 110)
        // Runs two seconds of the looper so the work the swipe posted is processed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    private fun openChat(name: String): MessengerMessageActivity {
        val (_, list) = messengerTab()
        row(list, name).performClick()
        val chat = AppRun.waitFor { AppRun.next() as? MessengerMessageActivity }
        AppRun.waitFor { chat.viewModel.observeChannelReady().value }
        return chat
    }

    /** Types the text and taps send. */
    private fun send(chat: MessengerMessageActivity, text: String) {
        // The text is set directly on the input, with no key events.
        chat.findViewById<TextView>(R.id.messengerInputText).text = text
        chat.findViewById<View>(R.id.messengerSend).performClick()
        // Runs everything the send click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The channel's newest messages as the server returns them to the app. */
    private fun stored(channel: String): List<ApiMessengerMessage> = runBlocking {
        // Asks for 50 messages, as the paging argument -50; body() must not be null, and a null
        // message list becomes empty.
        KoinContextHandler.get().get<ApiMessengerService>().channelMessages(channel, null, -50).body()!!.messages.orEmpty()
    }

    companion object {
        /**
         * The dispatcher's sender id, compared with senderId and with users in the seen list.
         */
        const val DISPATCHER = "7d3f0001-5c2e-4a61-9b0e-000000000001"
    }
}
