/*
 * Holds the picker's two nullable dates as LiveData, builds the month list the calendar shows and
 * sends tracking events. The screen-shown event fires from init, once per view model instance
 * rather than once per activity recreation.
 */
package com.selvolio.telematics.ui.screen.daterange

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selvolio.telematics.lib.exponea.ExponeaTracker
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class DateRangeViewModel(
    private val exponea: ExponeaTracker
) : ViewModel() {

    private val startDate = MutableLiveData<Date?>()
    private val endDate = MutableLiveData<Date?>()

    init {
        trackOnCreate()
    }

    fun hasDateRange() = startDate.value != null && endDate.value != null

    /**
     * Both values are set together. Passing null clears a side, which makes hasDateRange false.
     */
    fun updateDate(startDate: Date?, endDate: Date?) {
        this.startDate.value = startDate
        this.endDate.value = endDate
    }

    fun startDate(): LiveData<Date?> = startDate

    fun endDate(): LiveData<Date?> = endDate

    /**
     * Returns 26 dates: now, then 25 one-month steps back (0..24 is inclusive). Each step starts
     * from the previous result, so a day-of-month clamped in a short month stays clamped. For
     * example, day 31 becomes 28 or 29 after February and stays that way.
     */
    fun getLastTwoYear(): ArrayList<Date> {
        val calendar = Calendar.getInstance()

        val months = ArrayList<Date>()
        months.add(calendar.time)

        for (i in 0..24) {
            calendar.add(Calendar.MONTH, -1)
            months.add(calendar.time)
        }

        return months
    }

    fun trackOnCreate() = exponea.track("date_picker_route_history", "screen_shown")
    fun trackPickDateRange() = exponea.track("date_picker_route_history", "action_taken", "confirm")
    fun trackCancelDateRange() = exponea.track("date_picker_route_history", "action_taken", "cancel")
}
