/*
 * Draws one month's grid of day cells for a date-range picker and styles each day from the stored
 * range bounds. Each day is shown as normal, single selected, a range start or end cap, or an
 * in-range hover. Clicks only report the date, its position, `month` and the requested selection
 * state through `clickListener`; the bounds change only when the caller passes new ones to
 * `range`, which rebinds every cell. `positionInRow` treats `items` as rows of seven, so a start,
 * end or hover cell knows whether it has a neighbour to join within its row.
 */
package com.selvolio.telematics.ui.adapter

import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selvolio.telematics.R
import com.selvolio.telematics.core.util.ext.autoNotify
import com.selvolio.telematics.core.util.ext.clickListen
import com.selvolio.telematics.core.util.ext.isSameDay
import com.selvolio.telematics.ui.component.daterange.CalendarDayView
import java.util.Date
import kotlin.properties.Delegates

class CalendarDayAdapter(
    val month: Int,
    private var startRangeDate: Date? = null,
    private var endRangeDate: Date? = null) : RecyclerView.Adapter<CalendarDayAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val calendarDayView: CalendarDayView? = itemView.findViewById(R.id.calendarDay)                  //  calendar day view
    }

    /**
     * Replacing the list makes `autoNotify` diff the old and new lists: entries are matched by
     * timestamp and then compared with `equals`, so only the changed cells are rebound.
     */
    var items by Delegates.observable(emptyList<Date>()) { _, oldItems, newItems ->                                                  //  update list items automatically for existing items
        autoNotify(oldItems, newItems, { o, n -> o.time == n.time }) { o, n -> o == n }
    }
    private var clickListener: ((date: Date, position: Int, month: Int, isSelect: Boolean) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_date_range_day, parent, false))        //  create view holder
        // The flag passed on is the inverse of the cell's current state, so it is the state the
        // click asks for: tapping an unselected day reports true.
        return holder.clickListen { position, view -> items[position].let { clickListener?.invoke(it, position, month, !(view as CalendarDayView).isSelect()) } }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val date = items[position]                                                                      //  get date
        holder.calendarDayView?.setText(DateFormat.format("d", date))                             //  set date to calendar day view
        holder.calendarDayView?.isEnabled = date.isInMonth()                                            //  enable dates of this month only
        // Days from a neighbouring month stay normal even when they fall inside the range.
        if (holder.calendarDayView?.isEnabled == false) holder.calendarDayView.update(CalendarDayView.Type.NORMAL)                  //  if date not in month set normal
        else if (startRangeDate == null && endRangeDate == null) holder.calendarDayView?.update(CalendarDayView.Type.NORMAL)   //  if no range set then normal mode
        else if (startRangeDate.isSameDay(date) && endRangeDate == null || startRangeDate == null && endRangeDate.isSameDay(date)) holder.calendarDayView?.update(CalendarDayView.Type.SELECT)    //  in case of single select day
        else if (startRangeDate.isSameDay(date))//  start range date
        {
            //  calculate position in row
            when (positionInRow(position)) {
                // A start date in the last column, or with no in-month neighbour, has nothing to
                // join on its right, so it is drawn as a centred dot instead of a start cap.
                CalendarDayView.Pos.END,
                CalendarDayView.Pos.ALONE -> holder.calendarDayView?.update(CalendarDayView.Type.SELECT, CalendarDayView.Pos.CENTER)
                else -> holder.calendarDayView?.update(CalendarDayView.Type.SELECT, CalendarDayView.Pos.START)
            }
        }
        else if (endRangeDate.isSameDay(date))
        {
            //  calculate position in row
            when (positionInRow(position)) {
                // The same rule applies to an end date in the first column, which has nothing to
                // join on its left.
                CalendarDayView.Pos.START,
                CalendarDayView.Pos.ALONE -> holder.calendarDayView?.update(CalendarDayView.Type.SELECT, CalendarDayView.Pos.CENTER)
                else -> holder.calendarDayView?.update(CalendarDayView.Type.SELECT, CalendarDayView.Pos.END)
            }
        }
        else if (startRangeDate?.before(date) == true && endRangeDate?.after(date) == true) holder.calendarDayView?.update(CalendarDayView.Type.HOVER, positionInRow(position))    //  in case of range
        else holder.calendarDayView?.update(CalendarDayView.Type.NORMAL)                                                              //  else other normal mode
    }

    /**
     * Column comes from the position modulo seven, listed by hand. For example, position 13 is a
     * last column, and it returns END when item 12 is in the month, otherwise ALONE.
     */
    private fun positionInRow(position: Int) =
        when (position) {
            0, 7, 14, 21, 28, 35, 42 -> if (items[position + 1].isInMonth()) CalendarDayView.Pos.START else CalendarDayView.Pos.ALONE   ///  first column of each row
            6, 13, 20, 27, 34, 41 -> if (items[position - 1].isInMonth()) CalendarDayView.Pos.END else CalendarDayView.Pos.ALONE   ///  last column of each row
            in 1 until itemCount -> {
                val previousInMonth = items[position - 1].isInMonth()
                val nextInMonth = items[position + 1].isInMonth()
                // A day with no in-month neighbour on either side falls through to CENTER.
                when {previousInMonth && nextInMonth -> CalendarDayView.Pos.CENTER
                    previousInMonth -> CalendarDayView.Pos.END  ///  next day outside month
                    nextInMonth -> CalendarDayView.Pos.START ///  previous day outside month
                    else -> CalendarDayView.Pos.CENTER
                }
            }
            else -> CalendarDayView.Pos.CENTER
        }
    override fun getItemCount(): Int {return items.size}
    /**
     * Ids are grid positions, not the dates shown in them.
     */
    override fun getItemId(position: Int): Long { return position.toLong() }

    //  set click listener
    fun setOnClickListener(listener: (date: Date, position: Int, month: Int, isSelect: Boolean) -> Unit) {this.clickListener = listener}

    //  set new range to calendar view
    fun range(startDate: Date?, endDate: Date?) {
        startRangeDate = startDate
        endRangeDate = endDate
        // Any cell's type can change when either bound moves, so every cell is rebound.
        notifyDataSetChanged()
    }
    /**
     * Format "M" gives the month number without padding, so `month` must be 1-based for the
     * comparison to match: March is "3".
     */
    private fun Date.isInMonth() = DateFormat.format("M", this) == this@CalendarDayAdapter.month.toString()
}
