/*
 * Drives MainActivity after the dispatcher logs in. tab clicks a bottom-navigation cell and page
 * reads the ViewPager2 position, so cell index and page index are assumed equal. The list tests
 * read VehicleItem values straight from the VehicleAdapter of the one VehicleListFragment. rows
 * waits until those items pass a predicate, because searching, filtering and sorting reach the
 * adapter asynchronously. filterAndSort opens the action-bar dialog, ticks rows by id and
 * confirms, while the stats tests read the VehicleStatus counters and the tab-cell badges.
 */
package com.selvolio.telematics.ui.screen.main

import android.app.AlertDialog
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager2.widget.ViewPager2
import com.selvolio.telematics.AppRun
import com.selvolio.telematics.R
import com.selvolio.telematics.TestServer
import com.selvolio.telematics.data.model.vehicle.VehicleItem
import com.selvolio.telematics.ui.adapter.VehicleAdapter
import com.selvolio.telematics.ui.component.PullToSearchLayout
import com.selvolio.telematics.ui.component.VehicleStatus
import com.selvolio.telematics.ui.screen.vehicles.VehicleListFragment
import com.selvolio.telematics.util.extensions.activeTransport
import com.selvolio.telematics.util.extensions.delay
import com.selvolio.telematics.util.extensions.isActive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The fleet jobs on the main screen: tabs, Back, the demo link, the vehicle list, the stats tab, the badges. */
@RunWith(RobolectricTestRunner::class)
class FleetListJobsTest {

    // The dispatcher has every module: vehicles, map, messenger, driver behaviour, stats
    private val vehiclesTab = 0
    private val messengerTab = 2
    /**
     * These indices hold only with all five modules; a user missing a module has fewer cells and
     * the indices shift.
     */
    private val statsTab = 4

    /** The dispatcher logs in. */
    private fun login(): MainActivity {
        AppRun.newProcessLifecycle()
        return AppRun.login()
    }

    /**
     * Each navigation cell is a ViewGroup; badgeShown reads its second child as the badge text.
     */
    private fun cell(main: MainActivity, index: Int) = main.findViewById<ViewGroup>(R.id.bottonMavNew).getChildAt(index) as ViewGroup

    private fun tab(main: MainActivity, index: Int) {
        cell(main, index).performClick()
        AppRun.waitFor { true }
    }

    private fun badgeShown(main: MainActivity, index: Int) = (cell(main, index).getChildAt(1) as TextView).visibility == View.VISIBLE

    private fun page(main: MainActivity) = main.findViewById<ViewPager2>(R.id.mainViewPager).currentItem

    /**
     * single throws if the fragment manager holds no VehicleListFragment, or more than one.
     */
    private fun listFragment(main: MainActivity) =
        main.supportFragmentManager.fragments.filterIsInstance<VehicleListFragment>().single()

    /** The rows the vehicle list shows, once it has shown some that [ok] accepts. */
    private fun rows(main: MainActivity, ok: (List<VehicleItem>) -> Boolean = { true }): List<VehicleItem> = AppRun.waitFor {
        (listFragment(main).recyclerView().adapter as? VehicleAdapter)?.items?.takeIf { it.isNotEmpty() && ok(it) }
    }

    private fun rn(items: List<VehicleItem>) = items.map { it.vehicle.registrationNumber }

    /**
     * Null when the vehicle has no state data; the tests only compare the value with 0 and with 2.
     */
    private fun ignition(item: VehicleItem) = item.vehicle.stateData?.ignitionState()

    @Test
    fun switchTabs() {
        val main = login()
        tab(main, statsTab)
        // Tab index and pager index match, and the action-bar title follows the selected page.
        assertEquals(statsTab, page(main))
        assertEquals(main.getString(R.string.title_screen_stats), main.supportActionBar?.title)
        assertTrue(cell(main, statsTab).isSelected)
        tab(main, 1)
        assertEquals(1, page(main))
        assertFalse(cell(main, statsTab).isSelected)
    }

    @Test
    fun backTwiceLeaves() {
        val main = login()
        tab(main, statsTab)
        main.onBackPressed()
        AppRun.waitFor { true }
        // On any tab other than vehicles, the first Back returns to the vehicles page instead of
        // leaving.
        assertEquals(vehiclesTab, page(main))
        main.onBackPressed()
        assertEquals(main.getString(R.string.double_back_to_exit), ShadowToast.getTextOfLatestToast())
        // On the vehicles page, one Back only shows the exit hint; a second Back in a row moves
        // the task to the back.
        assertFalse(shadowOf(main).isTaskMovedToBack)
        main.onBackPressed()
        assertTrue(shadowOf(main).isTaskMovedToBack)
    }

    @Test
    fun demoWantItOpensOffer() {
        val main = AppRun.demo()
        main.findViewById<View>(R.id.demoNavigateButton).performClick()
        val intent = shadowOf(AppRun.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The offer is opened as an ACTION_VIEW intent on an https link, not inside the app.
        assertTrue(intent.dataString!!.startsWith("https://"))
    }

    @Test
    fun vehicleListActiveFirst() {
        val main = login()
        val items = rows(main) { it.size >= 6 }
        assertTrue("BA-606 NW" in rn(items))
        // sortedDescending puts true before false, so equality holds only if every active vehicle
        // comes before every inactive one; [true, false, true] would sort to [true, true, false]
        // and fail.
        assertEquals(items.map { it.vehicle.isActive() }.sortedDescending(), items.map { it.vehicle.isActive() })
        val active = rn(items.filter { it.vehicle.isActive() })
        // Within the active block, registration numbers run in ascending order.
        assertEquals(active.sortedBy { it }, active)
    }

    @Test
    fun searchFromPullDownField() {
        val main = login()
        rows(main) { it.size >= 6 }
        val layout = main.findViewById<PullToSearchLayout>(R.id.pullToSearchLayout)
        val t = SystemClock.uptimeMillis()
        // A synthetic drag with one shared down time: press at y 10, small move to 20, long pull
        // to 1500, release; the pull must give the search field focus.
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 20f, MotionEvent.ACTION_MOVE to 1500f, MotionEvent.ACTION_UP to 1500f)
            .forEach { (action, y) -> layout.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, y, 0)) }
        val field = main.findViewById<EditText>(R.id.editText)
        assertTrue(field.isFocused)
        field.setText("Barán")
        // The accented search text must narrow the list to exactly one vehicle.
        assertEquals(listOf("BA-303 NW"), rn(rows(main) { it.size == 1 }))
    }

    /** Ticks the rows [ids] in the list's filter and sort dialog and confirms it. */
    private fun filterAndSort(main: MainActivity, vararg ids: Int) {
        // one filter item in the action bar: the list's (the hidden map page adds none)
        val menu = main.findViewById<Toolbar>(androidx.appcompat.R.id.action_bar).menu
        // takeIf waits until the item exists, and the assert then demands exactly one, so a second
        // filter item would fail here.
        assertEquals(1, AppRun.waitFor { (0 until menu.size()).count { menu.getItem(it).itemId == R.id.action_filter_sort }.takeIf { it > 0 } })
        menu.performIdentifierAction(R.id.action_filter_sort, 0)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        ids.forEach {
            // Each given id names a row in the dialog; the click goes to that row's root view.
            dialog.findViewById<View>(it).findViewById<View>(R.id.root).performClick()
        }
        dialog.findViewById<View>(R.id.buttonConfirm).performClick()
    }

    @Test
    fun filterAndSortList() {
        val main = login()
        rows(main) { it.size >= 6 }
        filterAndSort(main, R.id.checkBoxFilterDriving, R.id.checkBoxFilterIdling, R.id.checkMarker2)
        // After this choice every remaining row must have ignition value 0, with active rows in
        // descending registration order.
        val items = rows(main) { list -> list.all { ignition(it) == 0 } }
        val active = rn(items.filter { it.vehicle.isActive() })
        assertEquals(active.sortedByDescending { it }, active)
    }

    @Test
    fun sortByDelayDescendingPutsTheLatestFirst() {
        val main = login()
        rows(main) { it.size >= 6 }
        filterAndSort(main, R.id.checkMarker1, R.id.checkMarker2)
        fun delays(list: List<VehicleItem>) = list.filter { it.vehicle.isActive() }.map { it.vehicle.activeTransport().delay() }
        // Waits until the delays of the active vehicles are non-increasing; the distinct check
        // then rules out a list where all delays are equal, which would pass trivially.
        val items = rows(main) { list -> delays(list) == delays(list).sortedWith(compareByDescending { it }) }
        assertTrue(delays(items).distinct().size > 1)
    }

    @Test
    fun statsTabCountsUserAndVersion() {
        val main = login()
        tab(main, statsTab)
        val counts = listOf(R.id.vehicleStatusStationary, R.id.vehicleStatusIdling, R.id.vehicleStatusDrive).map { id ->
            main.findViewById<VehicleStatus>(id)
        }
        // The three counters show their counts as text, which is parsed and summed; the wait ends
        // when the total reaches 6.
        AppRun.waitFor { counts.sumOf { it.count().toString().toInt() }.takeIf { it == 6 } }
        assertTrue(main.findViewById<TextView>(R.id.settingUserName).text.isNotBlank())
        assertTrue(main.findViewById<TextView>(R.id.settingVersion).text.isNotBlank())
    }

    @Test
    fun tapCountListsThatState() {
        val main = login()
        tab(main, statsTab)
        val idling = main.findViewById<VehicleStatus>(R.id.vehicleStatusIdling)
        // Waiting for a non-zero idling count means the list opened by the click cannot be empty.
        AppRun.waitFor { idling.count().toString().takeIf { it != "0" } }
        idling.performClick()
        AppRun.waitFor { true }
        assertEquals(vehiclesTab, page(main))
        val items = rows(main) { list -> list.all { ignition(it) == 2 } }
        // The list opened from a counter must hold exactly as many rows as the counter showed.
        assertEquals(idling.count().toString().toInt(), items.size)
    }

    @Test
    fun badgesForUnreadMessagesAndNewAlarms() {
        TestServer.emit("""{"type":"messaging","data":{"channel":"ch-101","text":"fleetlist badge"}}""")
        // Both events are sent before login, and the messenger and stats badges must show once the
        // main screen is up.
        TestServer.emit("""{"type":"alarms","data":{"monitoredObjectId":"2004","alarmType":"poi_arrival"}}""")
        val main = login()
        AppRun.waitFor { badgeShown(main, messengerTab).takeIf { it } }
        AppRun.waitFor { badgeShown(main, statsTab).takeIf { it } }
    }
}
