package com.selvolio.telematics.ui.screen.route

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.selvolio.telematics.AppRun
import com.selvolio.telematics.core.data.app.trip.Trip
import com.selvolio.telematics.core.data.app.trip.TripPlace
import com.selvolio.telematics.core.data.app.trip.repo.TripRepoBase
import com.selvolio.telematics.data.model.trip.v2.RouteTripParent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs

/** The rules RouteHistoryViewModel groups a vehicle's trips by (the repository hands them newest first). */
@RunWith(RobolectricTestRunner::class)
class RouteTripGroupingTest {

    private val zone = TimeZone.getDefault()

    @Before
    fun utc() {
        AppRun.prepare()
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
    }

    @After
    fun restore() = TimeZone.setDefault(zone)

    private fun trip(id: String, start: String, end: String, km: Int, private: Boolean = false) =
        Trip(id, "2001", null, "${start}:00Z", "${end}:00Z", null, TripPlace("to $id", 0.0, 0.0, null), null, null,
            0f, 0f, km * 1000f, 0f, true, private)

    private val t1 = trip("t1", "2024-06-01T08:00", "2024-06-01T10:00", 150)
    private val t2 = trip("t2", "2024-06-02T06:00", "2024-06-02T07:30", 90)
    private val t3 = trip("t3", "2024-06-02T09:00", "2024-06-02T09:45", 40)
    private val t4 = trip("t4", "2024-06-03T07:00", "2024-06-03T08:00", 60)

    private fun day(s: String): Date = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(s)!!

    /** The day groups for [trips] between [from] and the 3rd of June. */
    private fun groups(trips: List<Trip>, from: String = "2024-05-30"): List<RouteTripParent> {
        val repo = object : TripRepoBase {
            override fun observeTrips(vehicleId: String, startTime: Date?, endTime: Date?): LiveData<List<Trip>> = MutableLiveData(trips)
            override suspend fun getTrips(vehicleId: String, startTime: String?, endTime: String?) = trips
        }
        val viewModel = RouteHistoryViewModel(repo, KoinContextHandler.get().get())
        var result: List<RouteTripParent>? = null
        viewModel.getGroupTrips("2001").observeForever { list -> result = list.map { it as RouteTripParent } }
        viewModel.setCalendarRange(day(from), day("2024-06-03"))
        return AppRun.waitFor { result }
    }

    private val hour = 3_600_000L

    @Test
    fun oneGroupADayNewestFirstWithTotalsAndTripsInOrder() {
        val days = groups(listOf(t4, t3, t2, t1))
        assertEquals(listOf("03.06.2024", "02.06.2024", "01.06.2024"), days.map { it.titleDay })
        assertEquals(listOf("2024-06-03", "2024-06-02", "2024-06-01"), days.map { it.day })
        // The 2nd: 90 + 40 km driven in 1:30 + 0:45
        assertEquals(130_000f, days[1].distance)
        assertEquals(2.25f * hour, days[1].duration)
        // Trips of a day run earliest first, the first marked, then one closing row (view type 2)
        assertEquals(listOf("t2", "t3", "t4"), days[1].list.map { it.trip.id }.take(2) + days[1].list.last().trip.id)
        assertEquals(listOf(1, 1, 2), days[1].list.map { it.itemViewType })
        assertEquals(listOf(true, false, false), days[1].list.map { it.isFirst })
    }

    @Test
    fun standTimesAndWhereTheVehicleStands() {
        val days = groups(listOf(t4, t3, t2, t1))
        // Before t3 the vehicle stood from 7:30 to 9:00 (the sign is dropped when shown)
        assertEquals(1.5 * hour, abs(days[1].list[1].standTime).toDouble(), 0.0)
        // The closing row of an older day: where the next day's first trip set off, after the night's stand
        val close = days[1].list.last()
        assertEquals("t4", close.trip.id)
        assertEquals((24 - 9.75 + 7) * hour, abs(close.standTime).toDouble(), 0.0)
        // The newest day closes where its last trip ended, with no stand yet
        val now = days[0].list.last()
        assertEquals("to t4", now.trip.placeStart?.name)
        assertEquals(0L, now.standTime)
    }

    @Test
    fun privateTripHidesTheAddressBeforeIt() {
        val days = groups(listOf(t4, t3.copy(isPrivate = true), t2, t1))
        // The list runs newest first: t4's start address is hidden, since the trip after it in the list is private
        assertFalse(days[0].list.first().showAddress)
        assertTrue(days[1].list.first().showAddress)
    }

    @Test
    fun daysBeforeTheRangeAreDroppedAndALoneTripIsADay() {
        assertEquals(listOf("2024-06-03", "2024-06-02"), groups(listOf(t4, t3, t2, t1), from = "2024-06-02").map { it.day })
        val alone = groups(listOf(t2)).single()
        assertEquals(listOf("t2", "t2"), alone.list.map { it.trip.id })
        assertEquals(listOf(true, false), alone.list.map { it.isFirst })
        assertEquals(90_000f, alone.distance)
    }
}
