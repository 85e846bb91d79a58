/*
 * Shows one month as a 7-column grid of dates, Monday first, filled out with days from the months
 * on either side so that every row is a whole week. show(Date) moves to day 1 of the month and
 * hands over to show(Calendar), which sets the month and year labels, builds the date list and
 * installs a new CalendarDayAdapter on every call. Clicks from the adapter reach the listener
 * given to setOnItemClickListener. rangeDate changes the highlighted range on the current adapter
 * and does nothing before the first show.
 */
package com.selvolio.telematics.ui.component.daterange

import android.content.Context
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.selvolio.telematics.R
import com.selvolio.telematics.core.util.ext.dpiToPx
import com.selvolio.telematics.ui.adapter.CalendarDayAdapter
import com.selvolio.telematics.ui.component.itemdecoration.SpaceItemDecoration
import kotlinx.android.synthetic.main.view_calendar.view.*
import java.util.Calendar
import java.util.Date

class CalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "CalendarView"
        private const val DAYS_COUNT = 7
    }

    private var adapter: CalendarDayAdapter?= null
    private var clickListener: ((date: Date, select: Boolean) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_calendar, this, true)
        calendarViewRecyclerView.layoutManager = GridLayoutManager(context, DAYS_COUNT)
        calendarViewRecyclerView.addItemDecoration(SpaceItemDecoration(topBottom = 2.dpiToPx()))
    }

    /**
     * Display CalendarView
     * */
    fun show(date: Date, start: Date? = null, end: Date? = null) {
        val calendar = Calendar.getInstance()
        calendar.time = date
        // With Monday first and a one-day minimum first week, WEEK_OF_MONTH counts a partial first
        // week, so its actual maximum equals the number of grid rows.
        calendar.firstDayOfWeek = Calendar.MONDAY
        calendar.minimalDaysInFirstWeek = 1
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        show(calendar, start, end)
    }

    /**
     * Display CalendarView
     * */
    fun show(calendar: Calendar, start: Date? = null, end: Date? = null) {
        // Expects the calendar on day 1 of the month, and moves it forward past the end of the
        // grid.
        val month = calendar.get(Calendar.MONTH)

        this.month.text = context.resources.getStringArray(R.array.months)[month]
        this.year.text = DateFormat.format("yyyy", calendar)

        val items = mutableListOf<Date>()
        // A 31-day month starting on a Sunday spans 6 week rows, giving 42 cells.
        val maxCells = calendar.getActualMaximum(Calendar.WEEK_OF_MONTH) * DAYS_COUNT

        // Steps back to the Monday that opens the first row; for a month starting on a Sunday this
        // goes back 6 days into the month before.
        calendar.add(Calendar.DAY_OF_MONTH, -getFirstDateIndexInGrid(calendar))

        do {
            items.add(calendar.time)
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        } while (items.size < maxCells)

        // Calendar.MONTH counts from 0, so the adapter gets the month as 1 to 12.
        adapter = CalendarDayAdapter(month + 1, start, end)
        adapter?.setHasStableIds(true)
        // Only the date and the selected flag are passed on; the two middle arguments are dropped.
        adapter?.setOnClickListener { date, _, _, select ->
            clickListener?.invoke(date, select)
        }

        adapter?.items = items

        calendarViewRecyclerView.adapter = adapter

    }

    /**
     * Range date
     * */
    fun rangeDate(start: Date?, end: Date?) {
        // Does nothing until show has created an adapter.
        adapter?.range(start, end)
    }

    fun setOnItemClickListener(listener: (Date, Boolean) -> Unit) {
        clickListener = listener
    }

    /**
     * Returns the grid column of the given day, with Monday as the first column.
     */
    private fun getFirstDateIndexInGrid(cal: Calendar): Int {
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so Monday gives 0 and Saturday 5,
        // while Sunday gives -1 and is sent to column 6.
        val diff = cal.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY
        if (diff == -1) {
            // Sunday is the last column
            return 6
        }
        return diff
    }
}
