package com.selvolio.telematics.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selvolio.telematics.R
import com.selvolio.telematics.core.util.ext.autoNotify
import com.selvolio.telematics.core.util.ext.isSameDay
import com.selvolio.telematics.ui.component.daterange.CalendarView
import java.util.Date
import kotlin.properties.Delegates

/**
 * One page per month. The selected range is shared by every page, so a click in one month redraws
 * all of them.
 */
class CalendarAdapter(
    private var startDate: Date? = null,
    private var endDate: Date? = null) : RecyclerView.Adapter<CalendarAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val calendarView: CalendarView? = itemView.findViewById(R.id.calendarView)                  //  calendar view
    }

    /**
     * Date equality compares the millisecond time, so a month is the same item only when its
     * instant matches exactly.
     */
    var items by Delegates.observable(emptyList<Date>()) { _, oldItems, newItems ->                                              //  update list items automatically for existing items
        autoNotify(oldItems, newItems, { o, n -> o.time == n.time }) { o, n -> o == n }
    }

    private var updateRangeListener: ((startRangeDate: Date?, endRangeDate: Date?) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_calendar_view, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val date = items[position]                              //  get date
        holder.calendarView?.setOnItemClickListener { date, isSelect ->
            // calculate ranges
            updateRange(date, isSelect)
            // The listener runs after updateRange, so it always gets the new bounds.
            // notifyDataSetChanged then rebinds every month with them.
            updateRangeListener?.invoke(startDate, endDate)          //  notify range listener
            notifyDataSetChanged()
        }
        holder.calendarView?.show(date, startDate, endDate)
    }
    override fun getItemCount(): Int { return items.size }
    override fun getItemId(position: Int): Long {return items[position].time}

    //  set range update listener
    fun setOnUpdateRangeListner(listener : (startRangeDate: Date?, endRangeDate: Date?) -> Unit) { this.updateRangeListener = listener }
    /**
     * Checks run in order, so deselecting a bound wins over extending the range. With both bounds
     * set, an earlier click moves start and any other click moves end. For example, range 5–10
     * then click 3 gives 3–10, then click 7 gives 3–7. A one-sided range is reordered so start
     * stays before end.
     */
    private fun updateRange(date: Date, isSelect: Boolean) {
        if (startDate == null && endDate == null) startDate = date                                                                                                      //  startDate and endDate null mean no range
        else if (startDate.isSameDay(date) && isSelect.not()) startDate = null                                                                      //  if start day deselected then clear start date
        else if (endDate.isSameDay(date) && isSelect.not()) endDate = null                                                                                      //  if end day deselected then clear end date
        else if (startDate == null && endDate != null) if (date.before(endDate ?: return)) startDate = date else { startDate = endDate; endDate = date } //  startDate null mean only endDate not null
        else if (startDate == null) startDate = date                                                            //  if start date null then set start date
        else if (endDate == null) if (date.before(startDate ?: return)) {endDate = startDate; startDate = date} else endDate = date          //  if end date null then set end date
        else if (date.before(startDate ?: return)) startDate = date else endDate = date                 //  if range already set then move start or end
    }
}
