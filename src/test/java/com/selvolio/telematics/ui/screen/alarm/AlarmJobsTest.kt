package com.selvolio.telematics.ui.screen.alarm

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.etebarian.meowbottomnavigation.MeowBottomNavigation
import com.selvolio.telematics.AppRun
import com.selvolio.telematics.R
import com.selvolio.telematics.TestServer
import com.selvolio.telematics.core.data.api.alarm.service.ApiAlarmService
import com.selvolio.telematics.ui.screen.main.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.util.UUID

/** The alarm list, acknowledging an alarm, an alarm sent by the server; rights hide the modules. */
@RunWith(RobolectricTestRunner::class)
class AlarmJobsTest {

    /** Logs the dispatcher in. */
    private fun login(): MainActivity {
        AppRun.newProcessLifecycle()
        return AppRun.login()
    }

    private fun menu(main: MainActivity) = main.findViewById<Toolbar>(androidx.appcompat.R.id.action_bar).menu

    /** The stats tab (last cell), then its bell in the action bar. */
    private fun openAlarms(main: MainActivity): AlarmActivity {
        val nav = main.findViewById<MeowBottomNavigation>(R.id.bottonMavNew)
        nav.getChildAt(nav.childCount - 1).performClick()
        AppRun.waitFor { menu(main).findItem(R.id.alarm) }
        menu(main).performIdentifierAction(R.id.alarm, 0)
        return AppRun.waitFor { AppRun.next() as? AlarmActivity }
    }

    private fun row(alarms: AlarmActivity, text: String) = AppRun.row(alarms.findViewById(R.id.recyclerView), text)

    /** A town no other test names: the server's new alarm of BA-202 gets it in its start address. */
    private fun emitAlarm(type: String, town: String) = TestServer.emit("""{"type":"alarms","data":{"monitoredObjectId":"2002",
        "alarmType":"$type","address_start":[{"lang":"en","countryCode":"SK","town":"$town","street_address":"Dock 1"}]}}""")

    private fun town() = "Alarmtown-" + UUID.randomUUID().toString().take(8)

    @Test
    fun alarmList() {
        val alarms = openAlarms(login())
        AppRun.waitFor { row(alarms, "W-4711") }
        assertEquals("Alarms", alarms.supportActionBar?.title)
        // Open geo alarms of the fleet: a corridor left by W-4711, an arrival of BA-202 in Bratislava
        assertTrue(AppRun.texts(row(alarms, "W-4711")!!).containsAll(listOf("Left the corridor", "W-4711 TR")))
        assertTrue(AppRun.texts(row(alarms, "Bratislava, Hlavne namestie 3")!!).containsAll(listOf("Arrived at a place", "BA-202 NW")))
    }

    @Test
    fun acknowledgeAlarm() {
        val town = town()
        val address = "(SK) $town, Dock 1"
        emitAlarm("poi_close", town)
        val alarms = openAlarms(login())
        AppRun.waitFor { row(alarms, address) }!!.performLongClick()
        // The acknowledged alarm leaves the list of open alarms once the server has stored it
        AppRun.waitFor { if (row(alarms, address) == null) true else null }
        val api = KoinContextHandler.get().get<ApiAlarmService>()
        val stored = runBlocking { api.subscribe(monitoredObjectId = 2002).body()!! }
            .first { it.addressStart?.firstOrNull()?.town == town }
        assertTrue(stored.acknowledged == true)
    }

    @Test
    fun alarmSentByTheServerIsAddedAndNoticed() {
        val alarms = openAlarms(login())
        AppRun.waitFor { row(alarms, "W-4711") }
        val town = town()
        val address = "(SK) $town, Dock 1"
        emitAlarm("connection_loss", town)
        AppRun.waitFor { row(alarms, address) }
        val notice = ShadowToast.getLatestToast().view!!
        assertEquals(address, notice.findViewById<TextView>(R.id.itemAlarmAddress).text.toString())
        assertEquals("Connection lost", notice.findViewById<TextView>(R.id.itemAlarmType).text.toString())
    }

    @Test
    fun withoutRightsNoDriverBehaviourNorAlarms() {
        AppRun.newProcessLifecycle()
        val main = AppRun.login("planner", "planner1")
        val nav = main.findViewById<MeowBottomNavigation>(R.id.bottonMavNew)
        // vehicles, map, messenger, stats: no driver-behaviour tab
        assertEquals(4, nav.childCount)
        nav.getChildAt(3).performClick()
        AppRun.waitFor { main.title.takeIf { it == main.getString(R.string.title_screen_stats) } }
        assertNull(main.findViewById<View>(R.id.leaderboardRecyclerview))
        assertNull(menu(main).findItem(R.id.alarm))
    }
}
