/*
 * Turns a date-range filter into per-day groups of one monitored object's trips and sends
 * analytics events to ExponeaTracker. getGroupTrips has to run first, because it stores the object
 * id that setCalendarRange and setDefaultCalendarRange copy into every new filter; a filter built
 * while the id is still null is dropped. Each distinct filter starts a repository query, and the
 * trip list that comes back is split into one parent per calendar day. Each parent holds a child
 * per trip plus one closing child, and totals drive time and distance. Days before the start date
 * are then removed.
 */
package com.selvolio.telematics.ui.screen.route

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData

import com.selvolio.telematics.core.data.app.trip.Trip
import com.selvolio.telematics.core.data.app.trip.repo.TripRepoBase
import com.selvolio.telematics.core.util.DateTimeUtil
import com.selvolio.telematics.core.util.ext.isSameDay
import com.selvolio.telematics.core.util.ext.toDate
import com.selvolio.telematics.core.util.ext.toTimestampString
import com.selvolio.telematics.data.model.trip.v2.RouteCalendarFilter
import com.selvolio.telematics.data.model.trip.v2.RouteTripChild
import com.selvolio.telematics.data.model.trip.v2.RouteTripItem
import com.selvolio.telematics.data.model.trip.v2.RouteTripParent
import com.selvolio.telematics.lib.exponea.ExponeaTracker

import java.util.Calendar
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn

class RouteHistoryViewModel(
    private val tripRepo: TripRepoBase,
    private val exponea: ExponeaTracker,
) : ViewModel() {

    /**
     * Object id copied into each new filter; set only by getGroupTrips and null until then.
     */
    private var id: String? = null
    private var query: String? = null

    /**
     * Current id and date range; every value set here can start a new repository query in the
     * pipeline built by getGroupTrips.
     */
    private val filter: MutableLiveData<RouteCalendarFilter> = MutableLiveData()
    /**
     * Loading flag exposed through isLoading(); the pipeline posts true each time a new filter
     * starts a query.
     */
    private val isLoading = MutableLiveData<Boolean>()

    /**
     * Records the screen-shown event once per ViewModel instance.
     */
    init {
        trackOnCreate()
    }

    /**
     * Works as both setter and getter. A non-null value is posted with postValue, which may be
     * called from a background thread, as getGroupTrips does; the same LiveData is returned either
     * way.
     */
    fun isLoading(value: Boolean? = null): LiveData<Boolean> {
        value?.let {isLoading.postValue(it) }
        return isLoading
    }

    /**
     * Returns early when both dates equal the current filter's; only the dates are compared, so
     * the current id and query then stay as they are. Uses setValue, so it must run on the main
     * thread. The new filter takes id and query as they stand at this call.
     */
    fun setCalendarRange(startDate: Date?, endDate: Date?) {
        if (filter.value?.startDate == startDate && filter.value?.endDate == endDate) return
        filter.value = RouteCalendarFilter(id, startDate, endDate, query)
    }

    /**
     * Current filter, or null before the first range is set.
     */
    val calendarRange: RouteCalendarFilter?
        get() = filter.value

    /**
     * Range ends now and starts six days earlier at the same time of day, so today and the six
     * days before it are covered.
     */
    fun setDefaultCalendarRange() {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, -6)
        val startDate = calendar.time
        val calendarEnd = Calendar.getInstance()
        val endDate = calendarEnd.time
        setCalendarRange(startDate, endDate)
    }

    /**
     * Read-only view of the filter for observers.
     */
    fun filter(): LiveData<RouteCalendarFilter> = filter

    /**
     * The id is stored before the pipeline is built, so a range set afterwards carries it. Filters
     * without an id are skipped and a filter equal to the previous one is dropped. flatMapLatest
     * cancels the previous repository subscription when a new filter arrives, and flowOn moves the
     * upstream work onto Dispatchers.Default. Each call builds a separate LiveData that collects
     * while it has active observers.
     */
    fun getGroupTrips(monitoredObjectId: String): LiveData<List<RouteTripItem>> {
        id = monitoredObjectId
        return filter.asFlow()
            .filter { !it.id.isNullOrEmpty() }
            .distinctUntilChanged()
            .flatMapLatest {
                // This lambda runs on Dispatchers.Default, which is why isLoading posts instead of
                // setting.
                isLoading(true)
                routeHistoryData(
                    it.id!!,
                    it.startDate,
                    it.endDate
                ).asFlow()
            }
            .flowOn(Dispatchers.Default)
            .asLiveData()
    }

    /**
     * Groups adjacent trips by calendar day by comparing each trip's day with the previous trip's
     * day, so trips of one day must arrive next to each other. A day is closed when the day
     * changes or the list ends. dayTripChildList, distance and driveTime hold the open day and are
     * reset when a new day starts.
     */
    private fun routeHistoryData(
        id: String,
        startDate: Date?,
        endDate: Date?
    ): LiveData<List<RouteTripItem>> {
        return Transformations.map(tripRepo.observeTrips(id, startDate, endDate)) { tripList ->
            val startDateString = startDate.toTimestampString("yyyy-MM-dd")
            val routeTripParentList: MutableList<RouteTripParent> = mutableListOf()
            // Day of the previous trip, reassigned at the end of every iteration, so it is set
            // from index 1 on.
            var previousStartTime: Date? = null
            val dayTripChildList = mutableListOf<RouteTripChild>()
            var distance = 0F
            var driveTime = 0F
            tripList.forEachIndexed { index, trip ->
                val tripDay = trip.startTime.toDate()

                // A one-trip list is both first and last. It becomes a single day with the trip
                // flagged first, followed by a closing child built from the same trip with
                // standTime 0 and third argument 2.
                if (index == 0 && index == tripList.size - 1) {
                    driveTime = DateTimeUtil.duration(trip.startTime?.toDate()?.time, trip.endTime?.toDate()?.time)?.toFloat() ?: 0F
                    distance = trip.distance
                    dayTripChildList.add(RouteTripChild(trip = trip, standTime = 0, isFirst = true))
                    dayTripChildList.add(RouteTripChild(trip, 0, 2, showAddress = !trip.isPrivate))

                    val divideItem = dayTripChildList.toList()
                    routeTripParentList.add(
                        RouteTripParent(
                            tripDay.toTimestampString("dd.MM.yyyy"),
                            driveTime,
                            distance,
                            divideItem,
                            tripDay.toTimestampString("yyyy-MM-dd") ?: "0"
                        )
                    )

                } else if (index == 0) {
                    // The first of several trips opens the first day. Totals start from this
                    // trip's duration and distance, and its stand time and address flag come from
                    // the next trip in the list.
                    driveTime = DateTimeUtil.duration(trip.startTime?.toDate()?.time, trip.endTime?.toDate()?.time)?.toFloat() ?: 0F
                    distance = trip.distance
                    dayTripChildList.add(
                        RouteTripChild(
                            trip = trip,
                            standTime = getTripStandTime(index, trip, tripList),
                            showAddress = showAddress(index, trip, tripList)
                        )
                    )
                } else if (index == tripList.size - 1 && tripDay.isSameDay(
                            previousStartTime!!
                        )
                ) {
                    // The last trip falls on the same day as its predecessor, so it joins the open
                    // day, and then that day is closed and emitted.
                    driveTime += DateTimeUtil.duration(trip.startTime?.toDate()?.time, trip.endTime?.toDate()?.time)?.toFloat() ?: 0F
                    distance += trip.distance
                    dayTripChildList.add(
                        RouteTripChild(
                            trip = trip,
                            standTime = getTripStandTime(index, trip, tripList),
                            showAddress = showAddress(index, trip, tripList)
                        )
                    )

                    // sort and mark first element
                    if (dayTripChildList.size > 1) {
                        // Sorts the day's children by trip start. isFirst is applied after
                        // sorting, so it marks the earliest trip, not the first one listed.
                        dayTripChildList.sortBy { it.trip.startTime }
                    }
                    dayTripChildList[0] = dayTripChildList[0].copy(isFirst = true)

                    // With no earlier day, the closing child repeats the last trip with its start
                    // place set to its end place.
                    if (routeTripParentList.size == 0) {
                        dayTripChildList.let {
                            it.lastOrNull()?.let { lastTripChild ->
                                dayTripChildList.add(
                                    RouteTripChild(
                                        lastTripChild.trip.copy(placeStart = lastTripChild.trip.placeEnd),
                                        0,
                                        2,
                                        showAddress = !lastTripChild.trip.isPrivate
                                    )
                                )
                            }
                        }
                    } else {
                        // Otherwise the closing child carries the first trip of the day added just
                        // before. Its stand time is DateTimeUtil.duration of that trip's start and
                        // this day's last child's end, or 0 when duration returns null. The
                        // address shows unless that last child's trip is private.
                        dayTripChildList.let {
                            routeTripParentList.lastOrNull()?.list?.firstOrNull()?.let { prevFirstTripChildItem ->
                                prevFirstTripChildItem.trip?.let { firstTrip ->
                                    val lastTripChild = it.lastOrNull()
                                    dayTripChildList.add(
                                        RouteTripChild(
                                            firstTrip,
                                            DateTimeUtil.duration(
                                                firstTrip.startTime.toDate()?.time,
                                                lastTripChild?.trip?.endTime?.toDate()?.time
                                            )
                                                ?: 0L,
                                            2,
                                            showAddress = lastTripChild?.trip?.isPrivate != true
                                        )
                                    )
                                }
                            }
                        }
                    }

                    // Copied because dayTripChildList is reused for the next day; without toList
                    // the parent would share the list that later clear() calls empty.
                    val divideItem = dayTripChildList.toList()
                    // Labelled with previousStartTime, which is the same day as this trip.
                    routeTripParentList.add(
                        RouteTripParent(
                            previousStartTime.toTimestampString("dd.MM.yyyy"),
                            driveTime,
                            distance,
                            divideItem,
                            previousStartTime.toTimestampString("yyyy-MM-dd") ?: "0"
                        )
                    )

                } else if (index == tripList.size - 1 && !tripDay.isSameDay(
                            previousStartTime!!
                        )
                ) {
                    // sort and mark first element
                    if (dayTripChildList.size > 1) {
                        // The last trip starts a new day, so the open day is closed first as
                        // above. In the no-earlier-day case the closing child here gets no
                        // showAddress argument and takes the constructor default.
                        dayTripChildList.sortBy { it.trip.startTime }
                    }
                    dayTripChildList[0] = dayTripChildList[0].copy(isFirst = true)

                    if (routeTripParentList.size == 0) {
                        dayTripChildList.let {
                            it.lastOrNull()?.let { lastTripChild ->
                                dayTripChildList.add(
                                    RouteTripChild(
                                        lastTripChild.trip.copy(placeStart = lastTripChild.trip.placeEnd),
                                        0,
                                        2
                                    )
                                )
                            }
                        }
                    } else {
                        dayTripChildList.let {
                            routeTripParentList.lastOrNull()?.list?.firstOrNull()?.let { prevFirstTripChildItem ->
                                prevFirstTripChildItem.trip?.let { firstTrip ->
                                    val lastTripChild = it.lastOrNull()
                                    dayTripChildList.add(
                                        RouteTripChild(
                                            firstTrip,
                                            DateTimeUtil.duration(firstTrip.startTime.toDate()?.time, lastTripChild?.trip?.endTime?.toDate()?.time) ?: 0L,
                                            2,
                                            showAddress = lastTripChild?.trip?.isPrivate != true
                                        )
                                    )
                                }
                            }
                        }
                    }

                    // add prev that not equal to currently
                    val divideItem = dayTripChildList.toList()
                    // Emits the previous day before the new one, keeping parents in input order.
                    routeTripParentList.add(
                        RouteTripParent(
                            previousStartTime.toTimestampString("dd.MM.yyyy"),
                            driveTime,
                            distance,
                            divideItem,
                            previousStartTime.toTimestampString("yyyy-MM-dd") ?: "0"
                        )
                    )

                    // new and add last index that not equal to previous
                    dayTripChildList.clear()

                    // The last trip alone forms the final day, with totals reset to its own
                    // duration and distance.
                    driveTime = (DateTimeUtil.duration(
                        trip.startTime?.toDate()?.time,
                        trip.endTime?.toDate()?.time
                    )?.toFloat() ?: 0F)
                    distance = trip.distance
                    // Flagged first directly since the day has one trip. Its closing child links
                    // to the first trip of the day just emitted.
                    dayTripChildList.add(RouteTripChild(trip = trip, standTime = 0, isFirst = true))

                    if (routeTripParentList.size == 0) {
                        dayTripChildList.let {
                            it.lastOrNull()?.let { lastTripChild ->
                                dayTripChildList.add(
                                    RouteTripChild(
                                        lastTripChild.trip.copy(placeStart = lastTripChild.trip.placeEnd),
                                        0,
                                        2,
                                        showAddress = !lastTripChild.trip.isPrivate
                                    )
                                )
                            }
                        }
                    } else {
                        dayTripChildList.let {
                            routeTripParentList.lastOrNull()?.list?.firstOrNull()?.let { prevFirstTripChildItem ->
                                prevFirstTripChildItem.trip?.let { firstTrip ->
                                    val lastTripChild = it.lastOrNull()
                                    dayTripChildList.add(
                                        RouteTripChild(
                                            firstTrip,
                                            DateTimeUtil.duration(
                                                firstTrip.startTime.toDate()?.time,
                                                lastTripChild?.trip?.endTime?.toDate()?.time
                                            )
                                                ?: 0L,
                                            2,
                                            showAddress = lastTripChild?.trip?.isPrivate != true
                                        )
                                    )
                                }
                            }
                        }
                    }

                    // A second parent added in the same iteration, for the last trip's own day.
                    val divideItem3 = dayTripChildList.toList()
                    routeTripParentList.add(
                        RouteTripParent(
                            tripDay.toTimestampString("dd.MM.yyyy"),
                            driveTime,
                            distance,
                            divideItem3,
                            tripDay.toTimestampString("yyyy-MM-dd") ?: "0"
                        )
                    )

                } else if (tripDay.isSameDay(previousStartTime!!)) {
                    // A middle trip on the same day adds to the totals and gets a child, and the
                    // day stays open.
                    driveTime += DateTimeUtil.duration(trip.startTime?.toDate()?.time, trip.endTime?.toDate()?.time)?.toFloat() ?: 0F
                    distance += trip.distance
                    dayTripChildList.add(
                        RouteTripChild(
                            trip = trip,
                            standTime = getTripStandTime(index, trip, tripList),
                            showAddress = showAddress(index, trip, tripList)
                        )
                    )
                } else {
                    // sort and mark first element

                    if (dayTripChildList.size > 1) { dayTripChildList.sortBy { it.trip.startTime } }
                    // A middle trip on a new day: the open day is sorted, marked, closed and
                    // emitted, then this trip opens the next day.
                    dayTripChildList[0] = dayTripChildList[0].copy(isFirst = true)

                    if (routeTripParentList.size == 0) {
                        dayTripChildList.let {
                            it.lastOrNull()?.let { lastTripChild ->
                                dayTripChildList.add(
                                    RouteTripChild(
                                        lastTripChild.trip.copy(placeStart = lastTripChild.trip.placeEnd),
                                        0,
                                        2,
                                        showAddress = !lastTripChild.trip.isPrivate
                                    )
                                )
                            }
                        }
                    } else {
                        dayTripChildList.let {
                            routeTripParentList.lastOrNull()?.list?.firstOrNull()?.let { prevFirstTripChildItem ->
                                prevFirstTripChildItem.trip?.let { firstTrip ->
                                    val lastTripChild = it.lastOrNull()
                                    dayTripChildList.add(
                                        RouteTripChild(
                                            firstTrip,
                                            DateTimeUtil.duration(firstTrip.startTime.toDate()?.time,lastTripChild?.trip?.endTime?.toDate()?.time) ?: 0L,
                                            2,
                                            showAddress = lastTripChild?.trip?.isPrivate != true
                                        )
                                    )
                                }
                            }
                        }
                    }

                    // add prev that not equal to currently
                    val divideItem = dayTripChildList.toList()
                    routeTripParentList.add(
                        RouteTripParent(
                            previousStartTime.toTimestampString("dd.MM.yyyy"),
                            driveTime,
                            distance,
                            divideItem,
                            previousStartTime.toTimestampString("yyyy-MM-dd") ?: "0"
                        )
                    )

                    // new and add last index that not equal to previous
                    dayTripChildList.clear()
                    // Totals restart from this trip alone.
                    driveTime = (DateTimeUtil.duration(
                        trip.startTime?.toDate()?.time,
                        trip.endTime?.toDate()?.time
                    )?.toFloat() ?: 0F)
                    distance = trip.distance
                    // isFirst is not set here; it is applied when this day is closed after
                    // sorting.
                    dayTripChildList.add(
                        RouteTripChild(
                            trip = trip,
                            standTime = getTripStandTime(index, trip, tripList),
                            showAddress = showAddress(index, trip, tripList)
                        )
                    )
                }
                previousStartTime = tripDay
            }

            val items = ArrayList<RouteTripParent>()
            // Keeps parents whose yyyy-MM-dd key is on or after the start key. The strings compare
            // in calendar order because the fields are zero-padded and run year, month, day. A key
            // that fell back to "0" sorts below any such start key and is dropped.
            routeTripParentList.forEach { item ->
                if (startDateString.isNullOrBlank() || (item.day >= startDateString)) {
                    items.add(item)
                }
            }
            // Last expression of the map lambda, so this read-only list is what the LiveData
            // emits.
            items.toList()

        }
    }

    /**
     * Returns 0 for a single-trip list or the last position. Otherwise it returns
     * DateTimeUtil.duration of this trip's start and the next list entry's end, or 0 when that is
     * null. For three trips, positions 0 and 1 read positions 1 and 2, and position 2 gets 0. The
     * index is list-wide, so the last trip of a day reads the first trip of the next group.
     */
    private fun getTripStandTime(position: Int, trip: Trip, list: List<Trip>): Long {
        return if (list.size < 2 || position >= list.size - 1) {
            0L
        } else {
            DateTimeUtil.duration(trip.startTime.toDate()?.time, list[position + 1].endTime.toDate()?.time) ?: 0L
        }
    }

    /**
     * True for a single-trip list or the last position. Otherwise the address shows only when the
     * next trip in the list is not private, using the same list-wide indexing as getTripStandTime.
     */
    private fun showAddress(position: Int, trip: Trip, list: List<Trip>): Boolean {
        return if (list.size < 2 || position >= list.size - 1) {
            true
        } else {
            !list[position + 1].isPrivate
        }
    }

    /**
     * Screen-shown event, sent from init.
     */
    private fun trackOnCreate() {
        exponea.track("screen_route_history", "screen_shown")
    }

    /**
     * Action events for the date picker and the day overview. Both use the same screen name as
     * trackOnCreate.
     */
    fun trackClickDatePicker() {
        exponea.track("screen_route_history", "action_taken", "date_picker")
    }

    fun trackClickDayOverView() {
        exponea.track("screen_route_history", "action_taken", "day_overview")
    }
}
