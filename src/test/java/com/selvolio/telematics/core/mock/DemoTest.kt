/*
 * Runs the whole app in demo mode on Robolectric and checks what each screen shows. Each test
 * starts a new process lifecycle and gets MainActivity from AppRun.demo. It then moves through the
 * app by bottom tab or by tapping visible text. Each step waits, through AppRun.waitFor, until the
 * expected texts or the next activity appear.
 */
package com.selvolio.telematics.core.mock

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selvolio.telematics.AppRun
import com.selvolio.telematics.R
import com.selvolio.telematics.ui.screen.alarm.AlarmActivity
import com.selvolio.telematics.ui.screen.main.MainActivity
import com.selvolio.telematics.ui.screen.messenger.messages.MessengerMessageActivity
import com.selvolio.telematics.ui.screen.route.RouteHistoryActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Demo mode (no server; MockInterceptor answers from assets/mock): each screen shows the demo fleet's data. */
@RunWith(RobolectricTestRunner::class)
class DemoTest {

    /**
     * waitFor polls until every expected text is a substring of some text on screen. Its
     * IllegalStateException becomes an AssertionError that lists the expected texts and what was
     * seen.
     */
    private fun Activity.shows(vararg texts: String) = try {
        AppRun.waitFor { AppRun.texts(this).takeIf { seen -> texts.all { t -> seen.any { it.contains(t) } } } }
    } catch (e: IllegalStateException) {
        throw AssertionError("${texts.toList()} not all in ${AppRun.texts(this)}")
    }

    /** Clicks what a person taps to reach the text: the nearest clickable view around it. */
    private fun Activity.tap(text: String) {
        // Depth-first search that skips invisible views with their subtrees. Unlike shows, it
        // needs the whole text to match exactly.
        fun find(view: View): View? = when {
            view.visibility != View.VISIBLE -> null
            view is TextView && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        var view = AppRun.waitFor { find(window.decorView) }
        // Climbs from the text view to the first ancestor with a click listener, because row
        // clicks are usually set on the container.
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
    }

    private fun demo(): MainActivity {
        AppRun.newProcessLifecycle()
        return AppRun.demo()
    }

    /**
     * The index is the child's position in the bottom navigation view, so tab(2) taps its third
     * child.
     */
    private fun MainActivity.tab(index: Int) = findViewById<ViewGroup>(R.id.bottonMavNew).getChildAt(index).performClick()

    @Test
    fun vehicleListDetailAndRouteHistory() {
        val main = demo()
        main.shows("1AB 2345", "2BC 6789", "Martin Keller")
        main.tap("1AB 2345")
        // The map's vehicle detail: the active transport's places (mock/transport) and the vehicle's alarms (mock/alarm)
        main.shows("Vehicle detail", "1AB 2345", "Depot Praha-Hostivař", "Nürnberg Hafen", "Left the corridor")
        main.findViewById<View>(R.id.detailRouteButton).performClick()
        // AppRun.next is polled until the started activity is a RouteHistoryActivity.
        val route = AppRun.waitFor { AppRun.next() as? RouteHistoryActivity }
        route.shows("Route history", "121 km", "238 km")
    }

    @Test
    fun messengerChannelsAndMessages() {
        val main = demo()
        main.tab(2)
        // The second text must match with its run of spaces, as the list row shows it.
        main.shows("Martin Keller", "1AB 2345         Praha - Nürnberg", "Pavel Novak")
        main.tap("Martin Keller")
        val chat = AppRun.waitFor { AppRun.next() as? MessengerMessageActivity }
        // The chat waits 200 ms (main-thread clock) before it reads the channel
        AppRun.waitFor { chat.viewModel.observeChannelReady().value }
        chat.shows("Should I call the customer in Plzeň myself?", "You")
    }

    @Test
    fun driverBehaviourAndAlarms() {
        val main = demo()
        main.tab(3)
        main.shows("Pavel Novak", "Martin Keller", "Jana Horak")
        main.tab(4)
        // The alarm overview is on the fifth tab. Tapping New alarms opens the alarm list as a new
        // activity.
        main.tap("New alarms")
        val alarms = AppRun.waitFor { AppRun.next() as? AlarmActivity }
        alarms.shows("Left the corridor", "GPS unavailable")
    }
}
