/*
 * Classifies alarms by type string into instant types (connection loss, low battery, unavailable
 * GPS) and geo types (POI and corridor events), and decides which are still shown. The isNew and
 * isAcknowledged predicates combine type, acknowledgement, end value and start time through
 * olderThanDay and olderThan. The list helpers filter or test lists with these predicates, and the
 * remaining helpers turn types and positions into resources, text or LatLng.
 */
package com.selvolio.telematics.core.util.ext

import android.util.Log
import com.selvolio.telematics.core.R
import com.selvolio.telematics.core.data.app.alarm.model.Alarm
import com.selvolio.telematics.core.data.app.alarm.model.AlarmGpsPoint
import com.google.android.gms.maps.model.LatLng
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * Null alarms, null types and any unlisted type string all fall back to the unknown-type resource.
 */
fun Alarm?.getTypeStringRes() = when(this?.type){
    "overspeed" -> R.string.alarm_type_overspeed
    "corridor_leave" -> R.string.alarm_type_corridor_leave
    "aggresive_takeoff" -> R.string.alarm_type_aggressive_takeoff
    "poi_departure" -> R.string.alarm_type_poi_departure
    "connection_loss" -> R.string.alarm_type_connection_loss
    "poi_arrival" -> R.string.alarm_type_poi_arrival
    "poi_close" -> R.string.alarm_type_poi_close
    "battery_low" -> R.string.alarm_type_battery_low
    "dangerous_turn_country" -> R.string.alarm_type_dangerousturn_country
    "dangerous_breaking_highway" -> R.string.alarm_type_dangerousbreaking_highway
    "dangerous_breaking_country" -> R.string.alarm_type_dangerousbreaking_country
    "unavailable_gps" -> R.string.alarm_type_unavailable_gps
    "dangerous_turn_highway" -> R.string.alarm_type_dangerousturn_highway
    "dangerous_breaking_city" -> R.string.alarm_type_dangerousbreaking_city
    else -> R.string.alarmy_type_unknown
}

/**
 * The JvmName gives the getter its own JVM name, because the default getter name getTypeStringRes
 * would clash with the function above on the same receiver.
 */
@get:JvmName("typeStringResOf")
val Alarm?.typeStringRes get() = getTypeStringRes()

fun Alarm?.isInstantType() = this?.type in listOf("connection_loss", "battery_low", "unavailable_gps")

fun Alarm?.isGeoType() = this?.type in listOf("poi_arrival", "poi_departure", "poi_close", "corridor_leave")

/**
 * True for an unacknowledged instant alarm with no end value whose start is within the last day. A
 * non-null from also requires the start to be after from. Non-instant or null alarms give false.
 */
fun Alarm?.isNewInstant(from: Date? = null): Boolean = when {
    this?.isInstantType() == true && from == null -> {
        !acknowledged && this.end.isNullOrEmpty() && !olderThanDay()
    }
    this?.isInstantType() == true && from != null -> {
        !acknowledged && this.end.isNullOrEmpty() && !olderThanDay() && olderThan(from)
    }
    else -> false
}

fun Alarm?.isAcknowledgedInstant(from: Date? = null): Boolean = when {
    this?.isInstantType() == true && from == null -> {
        (acknowledged && this.end.isNullOrEmpty() && !olderThanDay())
    }
    this?.isInstantType() == true && from != null -> {
        (acknowledged && this.end.isNullOrEmpty() && !olderThanDay() && olderThan(from))
    }
    else -> false
}

/**
 * Geo alarms ignore end and age: only acknowledgement counts and, if from is given, a start after
 * from.
 */
fun Alarm?.isNewGeo(from: Date? = null): Boolean = when {
    this?.isGeoType() == true && from == null -> {
        !acknowledged
    }
    this?.isGeoType() == true && from != null -> {
        !acknowledged && olderThan(from)
    }
    else  -> false
}

fun Alarm?.isAcknowledgedGeo(from: Date? = null): Boolean = when {
    this?.isGeoType() == true && from == null -> {
        acknowledged
    }
    this?.isGeoType() == true && from != null -> {
        acknowledged && olderThan(from)
    }
    else  -> false
}

/**
 * Geo alarms are complete once acknowledged, and instant ones once ended or acknowledged; a null
 * alarm or any other type is always complete.
 */
fun Alarm?.isComplete(): Boolean = if(this?.isGeoType() == true){
    this.acknowledged
} else if(this?.isInstantType() == true){
    (!this.end.isNullOrEmpty() || this.acknowledged)
} else true

/**
 * Each date turns its category on, so with both dates null nothing matches and the result is
 * empty; a null list also gives an empty list.
 */
fun List<Alarm>?.showInVehicle(fromInstant: Date? = null, fromGeo: Date? = null): List<Alarm> = this?.filter {
    (fromInstant != null && (it.isNewInstant(fromInstant) || it.isAcknowledgedInstant(fromInstant)))
            || (fromGeo != null && (it.isNewGeo(fromGeo) || it.isAcknowledgedGeo(fromGeo)))
} ?: listOf()

fun List<Alarm>?.hasAlarms(fromInstant: Date? = null, fromGeo: Date? = null) = this?.any {
    (fromInstant != null && (it.isNewInstant(fromInstant) || it.isAcknowledgedInstant(fromInstant)))
            || (fromGeo != null && (it.isNewGeo(fromGeo) || it.isAcknowledgedGeo(fromGeo)))
} ?: false

/**
 * Unlike hasAlarms, a null from does not exclude this category here; it only drops the
 * start-after-from check.
 */
fun List<Alarm>?.hasInstantAlarms(from: Date? = null) = this?.any { it.isNewInstant(from) || it.isAcknowledgedInstant(from) } ?: false

fun List<Alarm>?.hasGeoAlarms(from: Date? = null) = this?.any { it.isNewGeo(from) || it.isAcknowledgedGeo(from)  } ?: false

fun List<Alarm>?.hasNewInstantAlarms(from: Date? = null) = this?.any { it.isNewInstant(from) } ?: false

fun List<Alarm>?.hasAcknowledgedInstants(from: Date? = null) = this?.any { it.isAcknowledgedInstant(from) } ?: false

// True when the alarm started more than a day before the current UTC time.
fun Alarm?.olderThanDay(): Boolean {
    // A null or empty start counts as not older, so alarms without a start can still be new or
    // acknowledged.
    return if(!this?.start.isNullOrEmpty()){
        Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
            this.add(Calendar.DATE, -1)
        }.run {
            this@olderThanDay?.start.toDate()?.before(this.time) == true
        }
    }else{
        false
    }
}

fun Alarm?.olderThan(date: Date?): Boolean {
    // True only when start parses and lies strictly after date, despite the name; both epoch
    // millisecond values are logged. A null date or an empty or unparsable start gives false.
    return if(!this?.start.isNullOrEmpty() && date != null){
        this?.start.toDate()?.run {
            Log.d("OlderThan", "Start: ${this.time}")
            Log.d("OlderThan", "Date: ${date.time}")
            this.after(date)
        } ?: false
    }else{
        false
    }
}

/**
 * Otherwise formats the start GPS point to four decimals, e.g. lat 45.5 and lng 9.25 give "45.5000
 * 9.2500"; commas are replaced so locales with decimal commas still print dots. Gives null when
 * neither is present.
 */
fun Alarm?.address(): String? = if(!this?.addressStart.isNullOrEmpty() == true){
    this?.addressStart?.get(0)?.toAddress()
} else{
    this?.lastGpsPointStart?.run {
        "${String.format("%.4f", lat).replace(",", ".")}  ${String.format("%.4f", lng).replace(",", ".")}"
    }
}

fun AlarmGpsPoint?.location(): LatLng = if(this == null){
    LatLng(0.0, 0.0)
}else if(this.lng.isNaN() || this.lat.isNaN()){
    LatLng(0.0, 0.0)
} else {
    LatLng(lat, lng)
}
