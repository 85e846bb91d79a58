package com.selvolio.telematics.ui.screen.route

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selvolio.telematics.AppRun
import com.selvolio.telematics.R
import com.selvolio.telematics.ui.adapter.CalendarAdapter
import com.selvolio.telematics.ui.adapter.CalendarDayAdapter
import com.selvolio.telematics.ui.component.daterange.CalendarView
import com.selvolio.telematics.ui.screen.daterange.DateRangeActivity
import com.selvolio.telematics.ui.screen.vehicles.VehicleListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** A vehicle's route history grouped by day, and its date range chosen in DateRangeActivity. */
@RunWith(RobolectricTestRunner::class)
class RouteJobsTest {

    private val day = SimpleDateFormat("dd.MM.yyyy", Locale.US)

    /** Logs in, taps W-4711 in the vehicle list and the route button of its detail sheet. */
    private fun routeHistory(): RouteHistoryActivity {
        AppRun.newProcessLifecycle()
        val main = AppRun.login()
        val vehicles = main.supportFragmentManager.fragments.filterIsInstance<VehicleListFragment>().single().recyclerView()
        AppRun.waitFor { AppRun.row(vehicles, "W-4711") }.performClick()
        AppRun.waitFor { main.findViewById<View>(R.id.detailRouteButton).takeIf { it.isShown } }.performClick()
        return AppRun.waitFor { AppRun.next() as? RouteHistoryActivity }
    }

    private fun list(route: RouteHistoryActivity) = route.findViewById<RecyclerView>(R.id.recyclerView)

    /** The day headers shown, as (date, "km, drive time h"). */
    private fun days(route: RouteHistoryActivity) = list(route).let { l ->
        (0 until l.childCount).map { l.getChildAt(it) }.filter { it.findViewById<View>(R.id.itemRouteDate) != null }
            .map { it.findViewById<TextView>(R.id.itemRouteDate).text.toString() to it.findViewById<TextView>(R.id.itemRouteSummary).text.toString() }
    }

    @Test
    fun routeHistoryGroupedByDay() {
        val route = routeHistory()
        val days = AppRun.waitFor { days(route).takeIf { it.isNotEmpty() } }
        assertEquals("Route history", route.title)
        // Six trips over the last three days: one header a day, newest first, with the day's km and drive time
        assertTrue(days.size >= 3)
        assertEquals(days.map { day.parse(it.first) }.sortedDescending(), days.map { day.parse(it.first) })
        val km = days.sumOf { it.second.substringBefore(" km").toInt() }
        assertTrue("$km", km in 846..851)
        assertTrue(days.all { Regex("\\d+ km, \\d\\d:\\d\\d h").matches(it.second) })
        // A tap on the newest day shows its trips, the last of them from Brno, 162.6 km, and where the vehicle stands
        list(route).getChildAt(0).performClick()
        val trips = AppRun.waitFor { rows(route).takeIf { it.size > 1 } }
        val last = trips.single { it.findViewById<TextView>(R.id.itemRouteDetailDistance)?.text.toString() == "162.6 km" }
        assertTrue(last.findViewById<TextView>(R.id.itemRouteDetailAddress).text.contains("Brno"))
        assertEquals("W-4711 TR", last.findViewById<TextView>(R.id.itemRouteDetailVehicle).text.toString())
        assertTrue(trips.last().findViewById<View>(R.id.itemRouteDetailStandTime) != null)
    }

    /** The trip rows below the first header, up to the next header. */
    private fun rows(route: RouteHistoryActivity) = list(route).let { l ->
        (1 until l.childCount).map { l.getChildAt(it) }.takeWhile { it.findViewById<View>(R.id.itemRouteDate) == null }
    }

    @Test
    fun chooseTheDateRange() {
        val route = routeHistory()
        val before = AppRun.waitFor { days(route).takeIf { it.isNotEmpty() } }
        route.findViewById<View>(R.id.filterField).performClick()
        val picker = AppRun.waitFor { AppRun.next() as? DateRangeActivity }
        // The last seven days are marked: a tap on their first day lets go of it, a tap on yesterday starts there
        val today = Date()
        val yesterday = Calendar.getInstance().apply { add(Calendar.DATE, -1) }.time
        assertEquals(day.format(Calendar.getInstance().apply { add(Calendar.DATE, -6) }.time),
            picker.findViewById<TextView>(R.id.dateRangeStart).text.toString())
        tapDay(picker, Calendar.getInstance().apply { add(Calendar.DATE, -6) }.time)
        tapDay(picker, yesterday)
        assertEquals(day.format(yesterday), picker.findViewById<TextView>(R.id.dateRangeStart).text.toString())
        assertEquals(day.format(today), picker.findViewById<TextView>(R.id.dateRangeEnd).text.toString())
        picker.findViewById<View>(R.id.dateRangeSelect).performClick()
        assertTrue(picker.isFinishing)
        // The system hands the result back to the route history, which loads the trips again
        shadowOf(route).receiveResult(picker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertEquals("${day.format(yesterday)} - ${day.format(today)}", route.findViewById<TextView>(R.id.filterField).text.toString())
        val after = AppRun.waitFor { days(route).takeIf { it.isNotEmpty() && it != before } }
        assertTrue(after.size < before.size)
        assertTrue(after.all { !day.parse(it.first)!!.before(day.parse(day.format(yesterday))) })
    }

    /** Taps [date] in the month page that shows its month. */
    private fun tapDay(picker: DateRangeActivity, date: Date) {
        val months = picker.findViewById<RecyclerView>(R.id.dateRangeRecyclerView)
        val month = SimpleDateFormat("M yyyy", Locale.US).format(date)
        // Only the page in view is laid out: bring the date's month into view (the newest month comes first)
        months.scrollToPosition((months.adapter as CalendarAdapter).items.indexOfFirst { SimpleDateFormat("M yyyy", Locale.US).format(it) == month })
        val grid = AppRun.waitFor {
            (0 until months.childCount).map { months.getChildAt(it).findViewById<CalendarView>(R.id.calendarView) }.firstOrNull {
                "${(it.findViewById<RecyclerView>(R.id.calendarViewRecyclerView).adapter as? CalendarDayAdapter)?.month} ${it.findViewById<TextView>(R.id.year).text}" == month
            }?.findViewById<RecyclerView>(R.id.calendarViewRecyclerView)
        }
        val position = (grid.adapter as CalendarDayAdapter).items.indexOfFirst { day.format(it) == day.format(date) }
        AppRun.waitFor { grid.findViewHolderForAdapterPosition(position) }.itemView.performClick()
        AppRun.waitFor { true }
    }
}
