/*
 * Wraps a vehicle item as a quadtree point so it can be clustered on the map, and derives its
 * marker look from the same data. Position and id come straight from the wrapped vehicle on every
 * call, so nothing is cached and each call reflects the item's current state. Icons are picked
 * from three inputs: an alarm level, a transport delay band split at 0 and 1800000, and the
 * ignition state. `markerIconResource` and `markerTextView` derive the alarm level and delay the
 * same way, but map them to different drawable sets. `markerTextView` also calls `markerRotation`.
 */
package com.selvolio.telematics.data.model.map

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selvolio.telematics.R
import com.selvolio.telematics.core.util.ext.hasAcknowledgedInstants
import com.selvolio.telematics.core.util.ext.hasInstantAlarms
import com.selvolio.telematics.core.util.ext.hasNewInstantAlarms
import com.selvolio.telematics.core.util.ext.toDate
import com.selvolio.telematics.data.model.vehicle.VehicleItem
import com.selvolio.telematics.lib.quadtreecluster.quadtree.QuadTreePoint
import com.selvolio.telematics.util.extensions.activeTransport
import com.selvolio.telematics.util.extensions.delay
import com.selvolio.telematics.util.extensions.gpsTime
import com.selvolio.telematics.util.extensions.id
import com.selvolio.telematics.util.extensions.latLngPosition

/**
 * `markerType` picks the label text in `markerTextView`: 1 shows the registration number, and any
 * other value shows the vehicle id.
 */
class QuadVehicle(val vehicle: VehicleItem, private val markerType: Int = 0) : QuadTreePoint {

    override fun id(): String {
        return vehicle.vehicle.id().toString()
    }

    override fun onLatitude(): Double {
        return vehicle.vehicle.latLngPosition().latitude
    }

    override fun onLongtitude(): Double {
        return vehicle.vehicle.latLngPosition().longitude
    }

    /**
     * The marker is flat only when the ignition state is exactly 1. A null state or any other
     * value gives false.
     */
    fun markerFlat(): Boolean {
        val ignitionState = vehicle.vehicle.stateData?.ignitionState()
        return ignitionState != null && ignitionState == 1
    }

    /**
     * Rotation is forced to 0 when ignition is 0, when there is no GPS data, or when the alarm
     * module is on and instant alarms exist. Otherwise the GPS angle is used.
     */
    fun markerRotation(hasAlarmModule: Boolean = false): Float? {
        val ignitionState = vehicle.vehicle.stateData?.ignitionState()
        return if (ignitionState?.equals(0) == true ||
            (vehicle.vehicle.gpsData == null || (hasAlarmModule && vehicle.alarms.hasInstantAlarms()))
        ) {
            0f
        } else {
            vehicle.vehicle.gpsData?.angle!!
        }
    }

    /**
     * Returns a full marker drawable, combining the alarm colour with the delay colour. Example:
     * no alarm, delay 900000 and ignition 1 fall past the `<= 0` check, then match `<= 1800000`,
     * which gives `ic_marker_drive_orange`.
     */
    fun markerIconResource(hasAlarmModule: Boolean = false): Int {
        val ignitionState = vehicle.vehicle.stateData?.ignitionState()
        val gpsTime = vehicle.vehicle.gpsTime()?.toDate()
        // 0 = new instant alarm, 1 = acknowledged instant alarm
        val alarm = if (hasAlarmModule) {
            // The alarm level is only computed with the alarm module on. New instant alarms (level
            // 0) are checked before acknowledged ones (level 1), so new alarms win when both
            // exist. Both checks use the GPS time.
            if (vehicle.alarms.isNullOrEmpty()) null
            else if (vehicle.alarms.hasNewInstantAlarms(gpsTime)) 0
            else if (vehicle.alarms.hasAcknowledgedInstants(gpsTime)) 1
            else null
        } else null
        // null when there is no active transport, a missing delay counts as 0
        val delay = vehicle.vehicle.activeTransport()?.let { it.delay() ?: 0L }

        // Branches are tried in order, so each `<= 1800000` test only sees delays above 0. Any
        // delay above 1800000 falls to the red variant.
        return when {
            // An alarm overrides the ignition state: alarm icons ignore it and vary only by delay
            // band.
            alarm == 0 && delay == null -> R.drawable.ic_marker_alarm_red
            alarm == 0 && delay != null && delay <= 0L -> R.drawable.ic_marker_alarm_red_green
            alarm == 0 && delay != null && delay <= 1800000 -> R.drawable.ic_marker_alarm_red_orange
            alarm == 0 && delay != null -> R.drawable.ic_marker_alarm_red_red

            alarm == 1 && delay == null -> R.drawable.ic_marker_alarm_orange
            alarm == 1 && delay != null && delay <= 0L -> R.drawable.ic_marker_alarm_orange_green
            alarm == 1 && delay != null && delay <= 1800000 -> R.drawable.ic_marker_alarm_orange_orange
            alarm == 1 && delay != null -> R.drawable.ic_marker_alarm_orange_red

            // Without an alarm and with an active transport, the ignition values 2, 1 and 0 map to
            // pause, drive and stop icons, each coloured by delay.
            alarm == null && delay != null && delay <= 0L && ignitionState == 2 -> R.drawable.ic_marker_pause_green
            alarm == null && delay != null && delay <= 1800000 && ignitionState == 2 -> R.drawable.ic_marker_pause_orange
            alarm == null && delay != null && ignitionState == 2 -> R.drawable.ic_marker_pause_red

            alarm == null && delay != null && delay <= 0L && ignitionState == 1 -> R.drawable.ic_marker_drive_green
            alarm == null && delay != null && delay <= 1800000 && ignitionState == 1 -> R.drawable.ic_marker_drive_orange
            alarm == null && delay != null && ignitionState == 1 -> R.drawable.ic_marker_drive_red

            alarm == null && delay != null && delay <= 0L && ignitionState == 0 -> R.drawable.ic_marker_stop_green
            alarm == null && delay != null && delay <= 1800000 && ignitionState == 0 -> R.drawable.ic_marker_stop_orange
            alarm == null && delay != null && ignitionState == 0 -> R.drawable.ic_marker_stop_red

            // These plain icons apply with no active transport. If the ignition state is null or
            // outside 0 to 2 with no alarm, nothing here matches and the orange alarm marker is
            // the fallback.
            alarm == null && delay == null && ignitionState == 2 -> R.drawable.ic_marker_pause
            alarm == null && delay == null && ignitionState == 1 -> R.drawable.ic_marker_drive
            alarm == null && delay == null && ignitionState == 0 -> R.drawable.ic_marker_stop

            else -> R.drawable.ic_marker_alarm_orange
        }
    }

    /**
     * Inflates a labelled marker view and sets its text, icon and rotation. Unlike
     * `markerIconResource`, the alarm icons here ignore delay, and there is no fallback.
     */
    fun markerTextView(context: Context, hasAlarmModule: Boolean = false): View? {
        var iconResource: Int? = null
        val inflate = View.inflate(context, R.layout.view_marker_with_text, null)
        val textView = inflate.findViewById<TextView>(R.id.markerText)
        val imageView = inflate.findViewById<ImageView>(R.id.markerIcon)

        if (markerType == 1) {
            textView.text = vehicle.vehicle.registrationNumber
        } else {
            // An id that is null or empty is shown as "x", so the label is never blank in this
            // branch.
            textView.text = if (vehicle.vehicle.id().isNullOrEmpty()) "x" else vehicle.vehicle.id()
        }

        val ignitionState = vehicle.vehicle.stateData?.ignitionState()
        val gpsTime = vehicle.vehicle.gpsTime()?.toDate()
        // 0 = new instant alarm, 1 = acknowledged instant alarm
        val alarm = if (hasAlarmModule) {
            if (vehicle.alarms.isNullOrEmpty()) null
            else if (vehicle.alarms.hasNewInstantAlarms(gpsTime)) 0
            else if (vehicle.alarms.hasAcknowledgedInstants(gpsTime)) 1
            else null
        } else null
        // null when there is no active transport, a missing delay counts as 0
        val delay = vehicle.vehicle.activeTransport()?.let { it.delay() ?: 0L }

        // If no branch matches, for example a null ignition state with no alarm, the icon is left
        // as the layout's default.
        if (alarm == 0) {
            iconResource = R.drawable.ic_alarm_red
        } else if (alarm == 1) {
            iconResource = R.drawable.ic_alarm_orange
        } else if (delay == null && ignitionState == 2) {
            iconResource = R.drawable.ic_state_pause
        } else if (delay == null && ignitionState == 1) {
            iconResource = R.drawable.ic_state_play
        } else if (delay == null && ignitionState == 0) {
            iconResource = R.drawable.ic_state_stop
        } else if (delay != null && delay <= 0L && ignitionState == 2) {
            iconResource = R.drawable.ic_state_pause_green
        } else if (delay != null && delay <= 0L && ignitionState == 1) {
            iconResource = R.drawable.ic_state_play_green
        } else if (delay != null && delay <= 0L && ignitionState == 0) {
            iconResource = R.drawable.ic_state_stop_green
        } else if (delay != null && delay <= 1800000 && ignitionState == 2) {
            iconResource = R.drawable.ic_state_pause_orange
        } else if (delay != null && delay <= 1800000 && ignitionState == 1) {
            iconResource = R.drawable.ic_state_play_orange
        } else if (delay != null && delay <= 1800000 && ignitionState == 0) {
            iconResource = R.drawable.ic_state_stop_orange
        } else if (delay != null && ignitionState == 2) {
            iconResource = R.drawable.ic_state_pause_red
        } else if (delay != null && ignitionState == 1) {
            iconResource = R.drawable.ic_state_play_red
        } else if (delay != null && ignitionState == 0) {
            iconResource = R.drawable.ic_state_stop_red
        }

        val markerLayout = (inflate as LinearLayout)

        if (iconResource != null) {
            imageView.setImageResource(iconResource)
        }

        // Rotation is applied only while ignition is 1 or an alarm level is set. In all other
        // cases the view keeps its inflated rotation.
        if (vehicle.vehicle.stateData?.ignitionState() == 1 || alarm != null) {
            imageView.rotation = markerRotation(hasAlarmModule) ?: 0f
        }

        return markerLayout
    }

}
