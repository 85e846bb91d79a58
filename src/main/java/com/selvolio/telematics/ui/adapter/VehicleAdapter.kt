/*
 * Binds a list of VehicleItem entries to rows built from item_vehicle_address, with one ViewHolder
 * per row. The adapter's diff callbacks match rows by the vehicle's id() and rebind a row when the
 * two items are no longer equal. bind fills the row with the registration, the first trailer, an
 * alarm or vehicle icon, the address in the adapter's language, the driver with a progress bar,
 * and the active transport's ETA and delay. Because holders are recycled, bind sets each view's
 * visibility on every branch. It then anchors the separator line under the lowest visible element
 * and dims inactive items with a foreground overlay.
 */
package com.selvolio.telematics.ui.adapter

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selvolio.telematics.R
import com.selvolio.telematics.core.ui.DiffAdapterBase
import com.selvolio.telematics.core.util.DateTimeUtil
import com.selvolio.telematics.core.util.ext.address as addressOf
import com.selvolio.telematics.core.util.ext.hasAcknowledgedInstants
import com.selvolio.telematics.core.util.ext.hasNewInstantAlarms
import com.selvolio.telematics.core.util.ext.toDate
import com.selvolio.telematics.data.model.vehicle.VehicleItem
import com.selvolio.telematics.util.extensions.activeTransport
import com.selvolio.telematics.util.extensions.color
import com.selvolio.telematics.util.extensions.delay as delayOf
import com.selvolio.telematics.util.extensions.etaRes
import com.selvolio.telematics.util.extensions.gpsTime
import com.selvolio.telematics.util.extensions.hasTransport
import com.selvolio.telematics.util.extensions.icon
import com.selvolio.telematics.util.extensions.id
import com.selvolio.telematics.util.extensions.isLightVehicle
import com.selvolio.telematics.util.extensions.progressDrawable
import com.selvolio.telematics.util.extensions.progressTime

/**
 * lang is handed to every holder and used only for the address lookup.
 */
class VehicleAdapter(private val lang: String = "en") : DiffAdapterBase<VehicleItem, VehicleAdapter.ViewHolder>() {

    override fun onCreateDiffViewHolder(parent: ViewGroup, type: Int) = ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.item_vehicle_address, parent, false),
        lang
    )

    override fun onBindDiffViewHolder(holder: ViewHolder, item: VehicleItem, position: Int) {
        holder.bind(item)
    }

    /**
     * Rows are matched by the vehicle's id(), so an update to the same vehicle is treated as a
     * change rather than a removal plus an insertion.
     */
    override fun onDiffCompare(o: VehicleItem, n: VehicleItem): Boolean {
        return o.vehicle.id() == n.vehicle.id()
    }

    /**
     * Content equality relies on VehicleItem's equals, and any difference rebinds the whole row.
     */
    override fun onDiffCompareContent(o: VehicleItem, n: VehicleItem): Boolean {
        return o == n
    }

    /**
     * Views are looked up once per holder, while bind may run many times on the same holder with
     * different items.
     */
    class ViewHolder(itemView: View, private val lang: String) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.itemVehicleTitle)
        private val trailer: TextView = itemView.findViewById(R.id.itemVehicleTrailer)
        private val driver: TextView = itemView.findViewById(R.id.itemVehicleDriver)
        private val state: ImageView = itemView.findViewById(R.id.itemVehicleState)
        private val eta: TextView = itemView.findViewById(R.id.itemVehicleEta)
        private val delay: TextView = itemView.findViewById(R.id.itemVehicleEtaDelay)
        private val bar: ProgressBar = itemView.findViewById(R.id.itemVehicleDriverBar)
        private val line: View = itemView.findViewById(R.id.line)
        private val address: TextView = itemView.findViewById(R.id.itemVehicleAddress)

        fun bind(item: VehicleItem) {
            /* vehicle title */
            title.text = item.vehicle.registrationNumber

            // Only the first trailer is shown; a null list, an empty list or an empty number hides
            // the view.
            val registrationNumber = item.vehicle.trailers?.firstOrNull()?.registrationNumber
            if (registrationNumber.isNullOrEmpty()) {
                trailer.visibility = View.GONE
            } else {
                trailer.visibility = View.VISIBLE
                trailer.text = registrationNumber
            }

            /* vehicle status / new alarms indicator */
            val gpsTime = item.vehicle.gpsTime()?.toDate()
            // New alarms take precedence over acknowledged ones, and both checks use the vehicle's
            // GPS time, which may be null. When neither check matches, the vehicle's own icon is
            // shown.
            val drawableResId = if (item.alarms.hasNewInstantAlarms(gpsTime)) {
                R.drawable.ic_alarm_red // New alarms exist
            } else if (item.alarms.hasAcknowledgedInstants(gpsTime)) {
                R.drawable.ic_alarm_orange // Acknowledged alarms exist
            } else {
                item.vehicle.icon() // No alarms
            }
            state.setImageResource(drawableResId)

            /* vehicle address */
            val addressText = item.vehicle.addressOf(lang)
            // The separator line belongs to the address, so the two are hidden or shown together.
            if (addressText.isNullOrEmpty()) {
                line.visibility = View.GONE
                address.visibility = View.GONE
            } else {
                line.visibility = View.VISIBLE
                address.visibility = View.VISIBLE
                address.text = addressText
            }

            /* driver name */
            if (item.vehicle.driver?.name.isNullOrEmpty()) {
                driver.visibility = View.GONE
                bar.visibility = View.GONE
            } else {
                driver.visibility = View.VISIBLE
                driver.text = item.vehicle.driver?.name
                /* driver bar */
                if (item.vehicle.isLightVehicle) {
                    bar.visibility = View.GONE
                } else {
                    bar.visibility = View.VISIBLE
                    // progressTime is truncated by toInt, and ProgressBar clamps the value to its
                    // own range.
                    bar.progress = item.vehicle.driver.progressTime().toInt()
                    bar.progressDrawable = item.vehicle.driver.progressDrawable(itemView.context)
                }
            }

            // active transport
            if (item.vehicle.hasTransport()) {
                eta.visibility = View.VISIBLE
                item.vehicle.activeTransport()?.let { activeLoad ->
                    // load eta
                    eta.setTextColor(activeLoad.color(itemView.context))
                    eta.text = activeLoad.etaRes(itemView.context)

                    // load status
                    val delayText = DateTimeUtil.timeToDayHourMinute(activeLoad.delayOf())
                    // The delay appears only when formatting yields text, and it uses the same
                    // color as the ETA.
                    if (delayText.isNullOrEmpty()) {
                        delay.visibility = View.GONE
                    } else {
                        delay.visibility = View.VISIBLE
                        delay.setTextColor(activeLoad.color(itemView.context))
                        delay.text = delayText
                    }
                }
            } else {
                // INVISIBLE rather than GONE keeps the ETA's space, because the line may be
                // anchored below it.
                eta.visibility = View.INVISIBLE
                delay.visibility = View.GONE
            }

            // addRule on BELOW replaces any anchor left by an earlier bind of this holder. The
            // priority is delay, then driver bar, then ETA. For example, a named driver on a heavy
            // vehicle with no transport leaves delay GONE and the bar VISIBLE, so the line sits
            // below itemVehicleDriverBar.
            val layoutParams = line.layoutParams as RelativeLayout.LayoutParams
            if (delay.visibility == View.VISIBLE) {
                layoutParams.addRule(RelativeLayout.BELOW, R.id.itemVehicleEtaDelay)
            } else if (bar.visibility == View.VISIBLE) {
                layoutParams.addRule(RelativeLayout.BELOW, R.id.itemVehicleDriverBar)
            } else {
                layoutParams.addRule(RelativeLayout.BELOW, R.id.itemVehicleEta)
            }

            // Active rows clear the foreground, which removes any overlay left from an inactive
            // item previously bound to this holder.
            if (item.isActive) {
                itemView.foreground = null
            } else {
                // 70% opaque white overlay: 0xB3FFFFFF
                itemView.foreground = ColorDrawable(Color.parseColor("#B3FFFFFF"))
            }
        }
    }

    /**
     * The id is a hash of the registration number, not the id() used for diffing; a null
     * registration gives 0.
     */
    override fun getItemId(position: Int) = items[position].vehicle.registrationNumber?.hashCode()?.toLong() ?: 0L
}
