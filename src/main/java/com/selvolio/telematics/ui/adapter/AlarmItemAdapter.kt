/*
 * Lists alarms paired with an optional vehicle, using the same item_alarm layout as AlarmAdapter.
 * Diffing keys on the wrapped alarm's id and compares whole AlarmItem values. Bind also shows the
 * vehicle's registration number, with its divider, when one is present.
 */
package com.selvolio.telematics.ui.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selvolio.telematics.R
import com.selvolio.telematics.core.ui.DiffAdapterBase
import com.selvolio.telematics.core.util.ext.getTypeStringRes
import com.selvolio.telematics.core.util.ext.isAcknowledgedGeo
import com.selvolio.telematics.core.util.ext.isAcknowledgedInstant
import com.selvolio.telematics.core.util.ext.isNewGeo
import com.selvolio.telematics.core.util.ext.isNewInstant
import com.selvolio.telematics.core.util.ext.address
import com.selvolio.telematics.core.util.ext.toDateFormat
import com.selvolio.telematics.data.model.alarm.AlarmItem

class AlarmItemAdapter : DiffAdapterBase<AlarmItem, AlarmItemAdapter.ViewHolder>() {

    override fun onCreateDiffViewHolder(parent: ViewGroup, type: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_alarm, parent, false))

    override fun onBindDiffViewHolder(holder: ViewHolder, item: AlarmItem, position: Int) =
        holder.bind(item)

    /**
     * Two items with the same alarm id count as one row even if their vehicle differs; that change
     * is caught by the content check below instead.
     */
    override fun onDiffCompare(o: AlarmItem, n: AlarmItem) = o.alarm.id == n.alarm.id

    override fun onDiffCompareContent(o: AlarmItem, n: AlarmItem) = o == n

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val type: TextView = itemView.findViewById(R.id.itemAlarmType)
        private val date: TextView = itemView.findViewById(R.id.itemAlarmDate)
        private val time: TextView = itemView.findViewById(R.id.itemAlarmTime)

        private val vehicleDivider: View = itemView.findViewById(R.id.itemAlarmDivider2)
        private val vehicle: TextView = itemView.findViewById(R.id.itemAlarmVehicle)

        private val address: TextView = itemView.findViewById(R.id.itemAlarmAddress)

        fun bind(item: AlarmItem) {
            date.text = item.alarm.start?.toDateFormat(outputFormat = "dd.MM.yyyy")
            time.text = item.alarm.start?.toDateFormat(outputFormat = "HH:mm")
            type.text = type.context?.getString(item.alarm.getTypeStringRes())
            type.setTextColor(
                Color.parseColor(
                    when {
                        // Checks the same four states as AlarmAdapter, only in a different order
                        // inside each OR, so the colours match: red for new, orange for
                        // acknowledged, black otherwise.
                        item.alarm.isNewGeo() || item.alarm.isNewInstant() -> "#ff0000"
                        item.alarm.isAcknowledgedInstant() || item.alarm.isAcknowledgedGeo() -> "#FF8C00"
                        else -> "#000000"
                    }
                )
            )
            vehicle.let {
                // A null vehicle or a null or empty registration number hides both the divider and
                // the text, so the row shows no vehicle line at all.
                val value = item.vehicle?.registrationNumber
                if (value.isNullOrEmpty()) {
                    vehicleDivider.visibility = View.GONE
                    it.visibility = View.GONE
                } else {
                    vehicleDivider.visibility = View.VISIBLE
                    it.visibility = View.VISIBLE
                    it.text = value
                }
            }
            address.let {
                val stringFormat = item.alarm.address()
                // Both branches set visibility so a recycled row never keeps the previous alarm's
                // address or hidden state.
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
