/*
 * Nullable-receiver extension helpers turn vehicle, driver, active-transport and waypoint data
 * into display strings, string, drawable and color resources, and fixed labels. Ignition state is
 * read through stateData.ignitionState(), and delays come from timestampDiff between a waypoint's
 * estimated or actual time and its rta. Ages are timestampDiff against currentUtc(). Every
 * function accepts a null receiver and most fall back to null, false, a gray or black choice, zero
 * or a dash placeholder.
 */
package com.selvolio.telematics.util.extensions

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.format.DateUtils
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.selvolio.telematics.R
import com.selvolio.telematics.core.data.app.transport.model.TransportPlace
import com.selvolio.telematics.core.data.app.vehicle.model.ActiveTransport
import com.selvolio.telematics.core.data.app.vehicle.model.Driver
import com.selvolio.telematics.core.data.app.vehicle.model.Vehicle
import com.selvolio.telematics.core.util.DateTimeUtil
import com.selvolio.telematics.core.util.ext.color
import com.selvolio.telematics.core.util.ext.currentUtc
import com.selvolio.telematics.core.util.ext.drawable
import com.selvolio.telematics.core.util.ext.isToday
import com.selvolio.telematics.core.util.ext.string
import com.selvolio.telematics.core.util.ext.timestampDiff
import com.selvolio.telematics.core.util.ext.toCalendar
import com.selvolio.telematics.core.util.ext.toDate
import com.selvolio.telematics.core.util.ext.toDateFormat
import com.selvolio.telematics.core.util.ext.toTimestampString
import com.google.android.gms.maps.model.LatLng
import java.util.Calendar
import kotlin.math.ceil

fun Vehicle?.id() = this?.monitoredObjectId

fun Vehicle?.gpsSync(): String? =
    DateTimeUtil.timeToDayHourMinute(currentUtc().timestampDiff(this?.gpsData?.time), false, true)

fun Vehicle?.gpsTime() = this?.gpsData?.time

fun Vehicle?.odometerRes(context: Context?): String? {
    // Dividing by 1000 before adding the "km" suffix treats the odometer as meters; Math.rint
    // rounds halves to even, so 2500 gives "2 km" and 3500 gives "4 km", and %,d adds locale
    // grouping, e.g. 1234567000 gives "1,235 km" in an English locale.
    return this?.let { String.format("%,d km", Math.rint(it.odometer() / 1000.toDouble()).toLong()) }
}

/**
 * A null lat or lon makes the !! throw, and the catch turns that into LatLng(0.0, 0.0), which
 * isActive then treats as having no position.
 */
fun Vehicle?.latLngPosition() = try {
    LatLng(this?.gpsData?.lat!!, this.gpsData?.lon!!)
} catch (e: Exception) {
    LatLng(0.0, 0.0)
}

// Monitored object type 8 is a light vehicle
val Vehicle?.isLightVehicle
    get() = this?.monitoredObjectType?.id == 8.toString()

val Vehicle?.isElectro
    get() = this?.monitoredObjectFuelType == "ELECTRO"

val Vehicle?.isLngCng
    get() = this?.monitoredObjectFuelType == "LNG_CNG"

fun Vehicle?.isActive(): Boolean {
    if (this == null) {
        return false
    }
    if (latLngPosition() == LatLng(0.0, 0.0))
        return false
    if (this.gpsData?.time.isNullOrEmpty()) {
        return false
    }

    // Age of the last GPS fix divided by 1000, so the limits below compare seconds.
    val diff = currentUtc().timestampDiff(this.gpsData?.time) / 1000

    // Ignition state 0 is off; data age limits are in seconds
    return if (this.stateData?.ignitionState() != 0 && diff > 3600) {
        false
    } else {
        // With ignition 0 the data may be up to 201600 seconds (56 hours) old; any other state,
        // including a null stateData, gets the 3600 second limit. Data 2 hours old leaves the
        // vehicle active only if ignition is 0.
        !(this.stateData?.ignitionState() == 0 && diff > 201600)
    }
}

/**
 * A null charging block counts as not charging, and non-electric vehicles are never charging.
 */
fun Vehicle?.isCharging() = this.isElectro && this?.charging?.on == true

fun Vehicle?.stateDurationUpdate(): String {
    val ms = currentUtc().timestampDiff(this?.lastChangeState)
    return DateTimeUtil.timeToFormat(ms, default = "--:--", inDay = false)
}

// Ignition state 2 is idling, 1 is on
fun Vehicle?.stateRes(context: Context? = null) = when (this?.stateData?.ignitionState()) {
    2 -> R.string.vehicle_idling.string(context)
    1 -> R.string.vehicle_in_ride.string(context)
    else -> R.string.vehicle_off.string(context)
}

@DrawableRes
fun Vehicle?.icon(): Int {
    // With an active transport the color comes from the first transport's delay, where a null
    // delay counts as 0 and gives green. A delay of at most 0 gives green, at most 1800000 gives
    // orange, and anything above gives red. Without a transport the icon is gray. Ignition then
    // picks the shape, e.g. delay 600000 with ignition 1 gives ic_state_driving_orange.
    return when (this.hasTransport()) {
        true -> {
            val delay = this.activeTransport().delay() ?: 0
            when {
                delay <= 0 -> when (this?.stateData?.ignitionState()) { // green
                    2 -> R.drawable.ic_state_idling_green
                    1 -> R.drawable.ic_state_driving_green
                    else -> R.drawable.ic_state_stopped_green
                }
                (delay <= 1800000) -> when (this?.stateData?.ignitionState()) { // orange
                    2 -> R.drawable.ic_state_idling_orange
                    1 -> R.drawable.ic_state_driving_orange
                    else -> R.drawable.ic_state_stopped_orange
                }
                else -> when (this?.stateData?.ignitionState()) { // red
                    2 -> R.drawable.ic_state_idling_red
                    1 -> R.drawable.ic_state_driving_red
                    else -> R.drawable.ic_state_stopped_red
                }
            }
        }

        else -> when (this?.stateData?.ignitionState()) { // gray
            2 -> R.drawable.ic_state_idling_gray
            1 -> R.drawable.ic_state_driving_gray
            else -> R.drawable.ic_state_stopped_gray
        }
    }
}

fun Vehicle?.fuelTank(showUnit: Boolean = false): String {
    var sum = 0.0
    // Tanks with a null level are skipped. With no tanks the sum stays 0.0 and the result is "0".
    this?.fuelTanks?.let {
        it.forEach { tank ->
            tank.level?.let {
                sum += it
            }
        }
    }
    val unit =
        if (showUnit) (if (this.isElectro) "%" else if (this.isLngCng) "kg" else "l").toString()
        else ""
    // ceil rounds up, so levels 20.2 and 30.1 give "51", or "51 l" with showUnit. trim drops the
    // trailing space when the unit is empty.
    return ("${ceil(sum).toInt()} $unit").trim()
}

/**
 * Only the first entry is used, so icon, delay and color ignore any later transports.
 */
fun Vehicle?.activeTransport() = this?.activeTransports?.firstOrNull()

fun ActiveTransport?.delay(): Long? {
    if (this == null)
        return null
    // The GPS age is computed as currentUtc() timestampDiff the fix time. Read the same way, a
    // positive value here means the next waypoint's eta is after its rta.
    return this.nextWaypoint?.eta.timestampDiff(this.nextWaypoint?.rta)
}

/**
 * Each `?: return` leaves the function with black when there is no delay. The green, orange and
 * red thresholds match those used by Vehicle.icon.
 */
@ColorInt
fun ActiveTransport?.color(context: Context?): Int { return when {
    (this.delay() ?: return R.color.black.color(context)) <= 0L -> R.color.green.color(context)
    (this.delay() ?: return R.color.black.color(context)) <= 1800000 -> R.color.orange.color(context)
    else -> R.color.red.color(context)
} }

fun TransportPlace?.delay(): Long? {
    if (this == null) {
        return null
    }
    // Once the place has an ata, the actual arrival replaces the estimate.
    return (ata ?: eta).timestampDiff(rta)
}

@ColorInt
fun TransportPlace?.color(context: Context?): Int { return when {
    (this.delay() ?: return R.color.black.color(context)) <= 0L -> R.color.green.color(context)
    (this.delay() ?: return R.color.black.color(context)) <= 1800000 -> R.color.orange.color(context)
    else -> R.color.red.color(context)
} }

@DrawableRes
fun TransportPlace?.icon(): Int {
    // Only the first task's type decides the icon. With no tasks or an unknown type the result is
    // 0 rather than a drawable id.
    val type = if (this?.tasks.isNullOrEmpty()) {
        return 0
    } else {
        this?.tasks?.get(0)?.type
    }
    return when (type) {
        "loading" -> R.drawable.ic_transport_load
        "unloading" -> R.drawable.ic_transport_unload
        "parking" -> R.drawable.ic_transport_parking
        "refueling" -> R.drawable.ic_transport_gas_station
        else -> 0
    }
}

/**
 * Complete means ata is present and non-empty.
 */
fun TransportPlace?.isComplete() = !this?.ata.isNullOrEmpty()

fun ActiveTransport?.eta(format: String? = null) =
        if (format == null) this?.nextWaypoint?.eta else this?.nextWaypoint?.eta.toDateFormat(outputFormat = format)

fun ActiveTransport?.rta(format: String? = null) =
        if (format == null) this?.nextWaypoint?.rta else this?.nextWaypoint?.rta.toDateFormat(outputFormat = format)

fun ActiveTransport?.name() =
    this?.nextWaypoint?.name

fun ActiveTransport?.etaRes(context: Context?): String? =
        if (context != null && this != null) {
            // Today's arrivals show only the time. Others also show day and month, with the quoted
            // '|' kept literally, e.g. "14:05  |  3.7.". A null context or transport gives
            // "--:--".
            if (this.eta().toDate().isToday()) {
                String.format(context.getString(R.string.eta_time), this.eta().toDateFormat(outputFormat = "HH:mm"))
            } else {
                String.format(context.getString(R.string.eta_time), this.eta().toDateFormat(outputFormat = "HH:mm  '|'  d.M."))
            }
        } else "--:--"

fun Vehicle?.hasTransport() = !this?.activeTransports.isNullOrEmpty()

fun Driver?.activity() = this?.state?.activity

fun Driver?.activityRes(context: Context?) = when (this?.state?.activity) {
    "driving" -> R.string.vehicle_driver_status_drive.string(context)
    "resting" -> R.string.vehicle_driver_status_rest.string(context)
    "working" -> R.string.vehicle_driver_status_other.string(context)
    else -> R.string.vehicle_driver_status_aetr_off.string(context)
}

/**
 * Gives the registration alone when the driver name is null or empty, otherwise e.g. "AB123 |
 * Name".
 */
fun Vehicle?.driverAndRegistrationNumber() = if (this?.driver?.name.isNullOrEmpty()) {
    this?.registrationNumber
} else {
    "${this?.registrationNumber} | ${this?.driver?.name}"
}

fun Driver?.isDriving() = this?.state?.activity == "driving"

fun Vehicle?.isAetrOn(): Boolean? {
    // Returns null when no activity is known, so callers can tell unknown apart from off. Any
    // activity other than the three below gives false.
    val activity = this?.driver?.state?.activity ?: return null
    return activity == "driving" || activity == "resting" || activity == "working"
}

fun Driver?.stateDuration(): String {
    val s = currentUtc().timestampDiff(this?.state?.activityStartTime)
    return DateTimeUtil.timeToFormat(s, default = "--:--")
}

fun Driver?.nextBreakTime(context: Context?): String? {
    if (this?.state?.nextBreakStartTime == null) {
        return "-"
    }

    val date = this.state?.nextBreakStartTime.toDate() ?: return "-"
    val stringToday = context?.getString(R.string.messenger_date_time_today_at)
    val stringAt = context?.getString(R.string.messenger_date_time_at)

    // The quoted '$1' survives date formatting as a literal and is then replaced by the localized
    // "today at" or "at" text. A break on another day yields e.g. "4.7. $1 13:30" before the
    // replacement. A null context replaces it with an empty string.
    val timestamp = StringBuilder()

    val text = if (!DateUtils.isToday(date.time)) {
        timestamp.append("d.M. '$1' ")
        stringAt
    } else {
        timestamp.append("'$1' ")
        stringToday
    }

    timestamp.append("HH:mm")

    return this.state?.nextBreakStartTime.toDateFormat(outputFormat = timestamp.toString())?.replace(
        "$1",
        text ?: ""
    )
}

/**
 * drivingOrWorkingStartTime wins over activityStartTime when both are present.
 */
fun Driver?.startTime() = (this?.state?.drivingOrWorkingStartTime ?: this?.state?.activityStartTime).toDateFormat(outputFormat = "H:mm")

fun Driver?.stopTime(): String? {
    val originTime = this?.state?.drivingOrWorkingStartTime ?: this?.state?.activityStartTime
    return if (originTime != null) {
        // The stop time is the start plus 10 hours through a Calendar round trip, e.g. a 6:30
        // start gives "16:30".
        originTime.toCalendar()
            ?.apply { add(Calendar.HOUR_OF_DAY, 10) }
            .toTimestampString()
            .toDateFormat(outputFormat = "H:mm")
    } else {
        "-"
    }
}

fun Driver?.progressTime(): Long {
    val differenceInSeconds =
        if (this != null && isDriving()) {
            val updatedTimestamp = currentUtc()
            val originTimestamp = this.state?.timestamp
            val differenceInMilliseconds = updatedTimestamp.timestampDiff(originTimestamp)
            differenceInMilliseconds / 1000
        } else 0

    val durationInSeconds = this?.state?.drivingDuration ?: 0
    val drivingRealLogicDurationInSeconds = (differenceInSeconds + durationInSeconds).toDouble()
    // Gives the percentage of the daily limit, which defaults to 10 hours. For example, 18000 s
    // used of 36000 gives 50. toLong truncates, and nothing caps the value at 100.
    return ((drivingRealLogicDurationInSeconds / ((this?.state?.dailyDriverMaxHours
        ?: 10L) * 3600)) * 100).toLong()
}

fun Driver?.timeLeftToday(): String {
    val differenceInSeconds =
        if (this != null && isDriving()) {
            val updatedTimestamp = currentUtc()
            val originTimestamp = this.state?.timestamp
            val differenceInMilliseconds = updatedTimestamp.timestampDiff(originTimestamp)
            differenceInMilliseconds / 1000
        } else 0

    val durationInSeconds = this?.state?.drivingDuration ?: 0
    val drivingRealLogicDurationInSeconds = differenceInSeconds + durationInSeconds
    // With a 10 hour limit and 27000 s used, 9000 s remain. That value is multiplied by 1000
    // because a millisecond value is passed to timeToFormat.
    val timeLeftInSeconds = ((this?.state?.dailyDriverMaxHours ?: 10L) * 3600
            - drivingRealLogicDurationInSeconds)

    return if (timeLeftInSeconds <= 0) {
        "0h"
    } else {
        DateTimeUtil.timeToFormat(timeLeftInSeconds * 1000)
    }
}

fun Driver?.progressDrawable(context: Context?): Drawable? {
    val progress = progressTime()
    // Below 50 is green, above 70 is red, and 50 to 70 inclusive is orange.
    return when {
        progress < 50 -> R.drawable.bckg_bar_driver_green.drawable(context)
        progress > 70 -> R.drawable.bckg_bar_driver_red.drawable(context)
        else -> R.drawable.bckg_bar_driver_orange.drawable(context)
    }
}

fun Vehicle?.hasValidData(): Boolean {
    // Either block alone is enough.
    return this?.stateData != null || this?.gpsData != null
}

fun Driver?.activityExponea(): String {
    // Null or unrecognized activities fall to "aetr_off".
    return when (this?.state?.activity) {
        "driving" -> "daily_drive"
        "working" -> "work"
        "resting" -> "rest"
        else -> "aetr_off"
    }
}

fun Vehicle?.stateExponea(): String {
    // A null stateData maps to "engine_off".
    return when (this?.stateData?.ignitionState()) {
        2 -> "idling"
        1 -> "driving"
        else -> "engine_off"
    }
}
