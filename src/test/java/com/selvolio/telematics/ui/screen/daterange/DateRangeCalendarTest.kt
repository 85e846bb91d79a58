package com.selvolio.telematics.ui.screen.daterange

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selvolio.telematics.AppRun
import com.selvolio.telematics.R
import com.selvolio.telematics.ui.adapter.CalendarDayAdapter
import com.selvolio.telematics.ui.component.daterange.CalendarDayView
import com.selvolio.telematics.ui.component.daterange.CalendarView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** The rules of the date-range calendar: how taps move the range, what the month grid holds, what is handed back. */
@RunWith(RobolectricTestRunner::class)
class DateRangeCalendarTest {

    private val format = SimpleDateFormat("dd.MM.yyyy", Locale.US)

    /** The given day of the current month. */
    private fun day(d: Int): Date = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, d) }.time

    /** The picker opened with the range 5th–10th of this month, as the route history opens it. */
    private fun picker(): DateRangeActivity = AppRun.prepare().let { Robolectric.buildActivity(DateRangeActivity::class.java,
        Intent(AppRun.app, DateRangeActivity::class.java).putExtra("start", day(5).time).putExtra("end", day(10).time)).setup().get() }

    /** The day grid of the month page that shows [date]'s month (this month by default). */
    private fun grid(picker: DateRangeActivity, date: Date = Date()): RecyclerView {
        val months = picker.findViewById<RecyclerView>(R.id.dateRangeRecyclerView)
        val month = Calendar.getInstance().apply { time = date }
        return AppRun.waitFor {
            (0 until months.childCount).map { months.getChildAt(it).findViewById<CalendarView>(R.id.calendarView) }.firstOrNull {
                it.findViewById<TextView>(R.id.year).text.toString() == month.get(Calendar.YEAR).toString() &&
                    (it.findViewById<RecyclerView>(R.id.calendarViewRecyclerView).adapter as? CalendarDayAdapter)?.month == month.get(Calendar.MONTH) + 1
            }?.findViewById<RecyclerView>(R.id.calendarViewRecyclerView)
        }
    }

    private fun cell(picker: DateRangeActivity, d: Int): CalendarDayView {
        val grid = grid(picker)
        val position = (grid.adapter as CalendarDayAdapter).items.indexOfFirst { format.format(it) == format.format(day(d)) }
        return AppRun.waitFor { grid.findViewHolderForAdapterPosition(position) }.itemView as CalendarDayView
    }

    private fun tap(picker: DateRangeActivity, d: Int) {
        cell(picker, d).performClick()
        AppRun.waitFor { true }
    }

    private fun range(picker: DateRangeActivity) =
        picker.findViewById<TextView>(R.id.dateRangeStart).text.toString() + " - " + picker.findViewById<TextView>(R.id.dateRangeEnd).text

    private fun days(vararg d: Int) = d.joinToString(" - ") { format.format(day(it)) }

    @Test
    fun tapsMoveTheRange() {
        val picker = picker()
        assertEquals(days(5, 10), range(picker))
        // An earlier day moves the start, any other the end
        tap(picker, 3)
        assertEquals(days(3, 10), range(picker))
        tap(picker, 7)
        assertEquals(days(3, 7), range(picker))
        // A tap on a bound lets go of it; with one bound left the range is reordered around the next tap
        tap(picker, 3)
        assertEquals("- - . - - . - - - - - " + format.format(day(7)), range(picker))
        tap(picker, 20)
        assertEquals(days(7, 20), range(picker))
        // The days are drawn as bounds and band
        assertTrue(cell(picker, 7).isSelect() && cell(picker, 20).isSelect())
        assertTrue(cell(picker, 12).drawableState.contains(R.attr.cl_state_hover))
        assertTrue(cell(picker, 25).drawableState.contains(R.attr.cl_state_normal))
    }

    @Test
    fun selectNeedsBothBoundsAndHandsThemBack() {
        val picker = picker()
        tap(picker, 5)
        picker.findViewById<TextView>(R.id.dateRangeSelect).performClick()
        assertFalse(picker.isFinishing)
        tap(picker, 12)
        picker.findViewById<TextView>(R.id.dateRangeSelect).performClick()
        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        val result = shadowOf(picker).resultIntent
        assertEquals(days(10, 12), format.format(Date(result.getLongExtra("start", 0))) + " - " + format.format(Date(result.getLongExtra("end", 0))))
    }

    @Test
    fun backCancels() {
        val picker = picker()
        tap(picker, 12)
        picker.onBackPressed()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).resultCode)
    }

    @Test
    fun monthPagesAndTheirGrid() {
        val picker = picker()
        // This month and the 25 before it, newest first
        assertEquals(26, picker.findViewById<RecyclerView>(R.id.dateRangeRecyclerView).adapter!!.itemCount)
        val dates = (grid(picker).adapter as CalendarDayAdapter).items
        val first = Calendar.getInstance().apply { time = dates.first() }
        // Whole weeks from the Monday on or before the 1st, covering the month
        assertEquals(Calendar.MONDAY, first.get(Calendar.DAY_OF_WEEK))
        assertEquals(0, dates.size % 7)
        val month = Calendar.getInstance().get(Calendar.MONTH)
        assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH),
            dates.count { Calendar.getInstance().apply { time = it }.get(Calendar.MONTH) == month })
        // Days of the neighbouring months are shown but cannot be picked
        val grid = grid(picker)
        val outside = dates.indexOfFirst { Calendar.getInstance().apply { time = it }.get(Calendar.MONTH) != month }
        if (outside >= 0) assertFalse(AppRun.waitFor { grid.findViewHolderForAdapterPosition(outside) }.itemView.isEnabled)
        assertTrue(cell(picker, 15).isEnabled)
    }
}
