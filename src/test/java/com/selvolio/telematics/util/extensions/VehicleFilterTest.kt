/*
 * Builds vehicles by parsing server-shaped JSON with Gson, pairs them with alarms in a
 * VehicleItem, and checks the extension functions behind the vehicle list: checkFilter, isActive,
 * activeTransport().delay(), TransportPlace.delay(), driverAndRegistrationNumber and
 * VehicleFilterSort.filterToArrayList. Every timestamp is taken relative to the current clock, so
 * the results do not depend on the day the tests run.
 */
package com.selvolio.telematics.util.extensions

import com.google.gson.Gson
import com.selvolio.telematics.core.data.app.alarm.model.Alarm
import com.selvolio.telematics.core.data.app.transport.model.TransportPlace
import com.selvolio.telematics.core.data.app.vehicle.model.Vehicle
import com.selvolio.telematics.data.model.VehicleFilterSort
import com.selvolio.telematics.data.model.vehicle.VehicleItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** The rules the vehicle list's filter, sort (active first, by delay) and search rest on. */
@RunWith(RobolectricTestRunner::class)
class VehicleFilterTest {

    /**
     * Formats the instant a given number of minutes before now as UTC ISO-8601 with a trailing Z;
     * for example, ago(60) is one hour back.
     */
    private fun ago(minutes: Long) = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(System.currentTimeMillis() - minutes * 60_000))

    /** A vehicle as the server sends it; null parts are left out. */
    private fun vehicle(ignition: Int? = 1, minutesAgo: Long? = 1, lat: Double? = 48.2, transport: Boolean = false,
                        driver: String? = null): Vehicle {
        // A null minutesAgo drops the whole gpsData object. A null lat is written into the JSON as
        // the literal null.
        val gps = minutesAgo?.let { """"gpsData":{"time":"${ago(it)}","lat":$lat,"lon":16.4},""" } ?: ""
        // The state time is always one minute ago; only the ignition value varies between
        // vehicles.
        val state = ignition?.let { """"stateData":{"time":"${ago(1)}","ignition":$it},""" } ?: ""
        // The waypoint's rta is 30 minutes ago and its eta 10 minutes ago, which gives the 20
        // minutes of delay checked in delayOrdersByLateness.
        val transports = if (transport) """[{"id":"t1","name":"Vienna - Brno","firstRta":"${ago(60)}",
            "nextWaypoint":{"lat":49.1,"lon":16.6,"name":"Brno","rta":"${ago(30)}","eta":"${ago(10)}","estimatedDistance":1,"remainingDistancePercentage":50}}]""" else "[]"
        val driverJson = driver?.let { """"driver":{"id":1,"name":"$it"},""" } ?: ""
        // Each optional part ends in its own comma, so the parts chain in front of
        // activeTransports into valid JSON whichever of them are empty.
        return Gson().fromJson("""{"monitoredObjectId":"1","rn":"W-1 AB",$gps$state$driverJson"activeTransports":$transports}""", Vehicle::class.java)
    }

    private fun alarm(type: String, minutesAgo: Long, acknowledged: Boolean = false) =
        Alarm("a1", type, ago(minutesAgo), null, "1", acknowledged, false, emptyList(), emptyList(), null, null)

    /**
     * All defaults let every vehicle through, so each assertion switches off only the filter it
     * checks.
     */
    private fun passes(item: VehicleItem, onlyTransport: Boolean = false, onlyAlarm: Boolean = false, alarmModule: Boolean = true,
                       stopped: Boolean = true, idling: Boolean = true, driving: Boolean = true) =
        checkFilter(onlyTransport, onlyAlarm, alarmModule, stopped, idling, driving, item)

    /**
     * The third argument stores the vehicle's isActive() result in the item.
     */
    private fun item(vehicle: Vehicle, vararg alarms: Alarm) = VehicleItem(vehicle, alarms.toList(), vehicle.isActive())

    @Test
    fun stateFiltersHideOnlyTheirIgnitionState() {
        // Ignition 0, 1 and 2 map to stopped, driving and idling, as the assertions below confirm.
        val (stopped, driving, idling) = listOf(0, 1, 2).map { item(vehicle(ignition = it)) }
        assertTrue(listOf(stopped, driving, idling).all { passes(it) })
        // Switching off one state flag hides only the vehicles with that ignition value.
        assertFalse(passes(stopped, stopped = false))
        assertTrue(passes(driving, stopped = false) && passes(idling, stopped = false))
        assertFalse(passes(idling, idling = false))
        assertFalse(passes(driving, driving = false))
        assertTrue(passes(stopped, idling = false, driving = false))
        // a vehicle that has a position but no state passes every state filter; one with neither is never listed
        assertTrue(passes(item(vehicle(ignition = null)), stopped = false, idling = false, driving = false))
        assertFalse(passes(item(vehicle(ignition = null, minutesAgo = null))))
    }

    @Test
    fun onlyWithTransportAndOnlyWithAlarm() {
        assertFalse(passes(item(vehicle()), onlyTransport = true))
        assertTrue(passes(item(vehicle(transport = true)), onlyTransport = true))
        // an instant alarm of the last day, new or acknowledged, counts; a geo alarm or an older one does not
        assertTrue(passes(item(vehicle(), alarm("connection_loss", 30)), onlyAlarm = true))
        assertTrue(passes(item(vehicle(), alarm("battery_low", 30, acknowledged = true)), onlyAlarm = true))
        assertFalse(passes(item(vehicle(), alarm("poi_arrival", 30)), onlyAlarm = true))
        // 25 * 60 minutes is 25 hours, older than the one-day window.
        assertFalse(passes(item(vehicle(), alarm("connection_loss", 25 * 60)), onlyAlarm = true))
        // without the alarm module the alarm filter is off
        assertTrue(passes(item(vehicle()), onlyAlarm = true, alarmModule = false))
    }

    @Test
    fun activeMeansARecentFix() {
        assertTrue(vehicle(ignition = 1, minutesAgo = 5).isActive())
        // With the ignition on, a 5-minute-old fix counts as active and a 2-hour-old one does not.
        assertFalse(vehicle(ignition = 1, minutesAgo = 120).isActive())
        // with the engine off a fix stays current for 56 hours
        assertTrue(vehicle(ignition = 0, minutesAgo = 120).isActive())
        // 57 * 60 minutes is 57 hours, one hour past the 56-hour limit.
        assertFalse(vehicle(ignition = 0, minutesAgo = 57 * 60).isActive())
        assertFalse(vehicle(minutesAgo = null).isActive())
        // The fix time is one minute old here, yet a missing latitude alone makes the vehicle
        // inactive.
        assertFalse(vehicle(lat = null).isActive())
    }

    @Test
    fun delayOrdersByLateness() {
        // eta 10 min ago against rta 30 min ago: 20 minutes late
        assertEquals(20 * 60_000L, vehicle(transport = true).activeTransport().delay())
        // A vehicle without transports still gives an activeTransport(), but its delay is null.
        assertNull(vehicle().activeTransport().delay())
        // a place reached counts its arrival, not its estimate
        val place = TransportPlace().apply { rta = ago(30); eta = ago(0); ata = ago(40) }
        // The arrival (40 minutes ago) against the rta (30 minutes ago) gives -10 minutes; the eta
        // is ignored.
        assertEquals(-10 * 60_000L, place.delay())
    }

    @Test
    fun searchTextAndReportedFilter() {
        assertEquals("W-1 AB | Jan Dvořák", vehicle(driver = "Jan Dvořák").driverAndRegistrationNumber())
        assertEquals("W-1 AB", vehicle().driverAndRegistrationNumber())
        // With stopped and driving off, only "idling" remains among the states, followed by the
        // enabled only-with-alarm flag.
        assertEquals(listOf("idling", "only_with_alarm"),
            VehicleFilterSort(filterStateStopped = false, filterStateDriving = false, filterOnlyWithAlarm = true).filterToArrayList())
    }
}
