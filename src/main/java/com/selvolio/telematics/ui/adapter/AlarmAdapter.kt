/*
 * Shows Alarm records in a RecyclerView through DiffAdapterBase, inflating item_alarm for each
 * row. Rows are matched by alarm id and compared by equality to decide whether to redraw. Each
 * ViewHolder fills in the date, the time, a colour-coded type label and an optional address.
 */
package com.selvolio.telematics.ui.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selvolio.telematics.R
import com.selvolio.telematics.core.data.app.alarm.model.Alarm
import com.selvolio.telematics.core.ui.DiffAdapterBase
import com.selvolio.telematics.core.util.ext.getTypeStringRes
import com.selvolio.telematics.core.util.ext.isAcknowledgedGeo
import com.selvolio.telematics.core.util.ext.isAcknowledgedInstant
import com.selvolio.telematics.core.util.ext.isNewGeo
import com.selvolio.telematics.core.util.ext.isNewInstant
import com.selvolio.telematics.core.util.ext.address
import com.selvolio.telematics.core.util.ext.toDateFormat

class AlarmAdapter : DiffAdapterBase<Alarm, AlarmAdapter.ViewHolder>() {

    override fun onCreateDiffViewHolder(parent: ViewGroup, type: Int) =
        ViewHolder(
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_alarm,
                    parent,
                    false))

    override fun onBindDiffViewHolder(holder: ViewHolder, item: Alarm, position: Int) = holder.bind(item)

    /**
     * Same id means same row; onDiffCompareContent then decides whether that row needs rebinding.
     */
    override fun onDiffCompare(o: Alarm, n: Alarm) = o.id == n.id

    override fun onDiffCompareContent(o: Alarm, n: Alarm) = o == n

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val type: TextView = itemView.findViewById(R.id.itemAlarmType)
        private val date: TextView = itemView.findViewById(R.id.itemAlarmDate)
        private val time: TextView = itemView.findViewById(R.id.itemAlarmTime)

        private val address: TextView = itemView.findViewById(R.id.itemAlarmAddress)

        /**
         * This adapter shows no vehicle line, so bind always hides this divider.
         */
        private val divider: View = itemView.findViewById(R.id.itemAlarmDivider2)

        fun bind(item: Alarm) {
            divider.visibility = View.GONE
            // Date and time both come from start; a null start sets both texts to null, which
            // clears what a recycled row showed.
            date.text = item.start?.toDateFormat(outputFormat = "dd.MM.yyyy")
            time.text = item.start?.toDateFormat(outputFormat = "HH:mm")
            type.text = type.context?.getString(item.getTypeStringRes())
            // New (instant or geo) gives red, otherwise acknowledged gives orange, otherwise
            // black. An alarm that is both new and acknowledged shows red because the first branch
            // wins.
            type.setTextColor(
                Color.parseColor(
                    when {
                        item.isNewInstant() || item.isNewGeo() -> "#ff0000"
                        item.isAcknowledgedInstant() || item.isAcknowledgedGeo() -> "#FF8C00"
                        else -> "#000000"
                    }
                )
            )
            address.let {
                val stringFormat = item.address()
                // Both branches set visibility because a recycled holder may still carry the
                // previous row's state.
                if (stringFormat.isNullOrEmpty()) {
                    it.visibility = View.GONE
                } else {
                    it.visibility = View.VISIBLE
                    it.text = stringFormat
                }
            }
        }

    }

}
