/*
 * Supplies the vehicle list screen with a live list of vehicles, each paired with its alarms, and
 * reports screen, search and filter actions to an Exponea tracker. data joins the vehicle and
 * alarm repository streams into VehicleItem values. searchFlatMap overrides the base class hook:
 * it narrows that list by the query and filter flags in a FilterSort, then sorts it. The track
 * methods keep no state of their own; only trackListContent reads the query held by the base
 * class.
 */
package com.selvolio.telematics.ui.screen.vehicles

import androidx.lifecycle.LiveData

import com.selvolio.telematics.core.auth.repo.AuthBase
import com.selvolio.telematics.core.data.app.alarm.repo.AlarmRepoBase
import com.selvolio.telematics.core.data.app.vehicle.repo.VehicleRepoBase
import com.selvolio.telematics.core.util.ext.combineWith
import com.selvolio.telematics.core.util.ext.filterByItem
import com.selvolio.telematics.core.util.ext.removeAccents
import com.selvolio.telematics.core.util.ext.sortWith
import com.selvolio.telematics.data.model.vehicle.VehicleItem
import com.selvolio.telematics.lib.exponea.ExponeaTracker
import com.selvolio.telematics.ui.screen.base.SearchFilterViewModelBase
import com.selvolio.telematics.util.extensions.activeTransport
import com.selvolio.telematics.util.extensions.checkFilter
import com.selvolio.telematics.util.extensions.delay
import com.selvolio.telematics.util.extensions.driverAndRegistrationNumber
import com.selvolio.telematics.util.extensions.id
import com.selvolio.telematics.util.extensions.isActive
import com.selvolio.telematics.util.extensions.latLngPosition
import com.selvolio.telematics.util.extensions.stateExponea
import com.google.android.gms.maps.model.LatLng

import kotlin.comparisons.compareByDescending
import kotlin.comparisons.thenBy
import kotlin.comparisons.thenByDescending

class VehicleListViewModel(
    private val auth: AuthBase,
    private val vehicleRepo: VehicleRepoBase,
    private val alarmRepo: AlarmRepoBase,
    private val exponea: ExponeaTracker
) : SearchFilterViewModelBase<VehicleItem>(300) {

    /**
     * Builds its result from a fresh data() stream. An item passes when it matches the query and
     * checkFilter accepts it, and the survivors are then sorted with active vehicles first.
     */
    override fun searchFlatMap(filter: FilterSort): LiveData<List<VehicleItem>> {
        return data().filterByItem {
            // every word of the query has to match at least one of the searchable fields
            val matchesQuery = if (filter.query.isNullOrEmpty()) true else {
                // Words come from splitting the accent-stripped query on single spaces, so "ab 12"
                // gives "ab" and "12". A double space adds an empty word, which matches any
                // non-null field. contains is called without ignoreCase, and a null field never
                // matches.
                filter.query.removeAccents()?.split(" ")!!.all { word ->
                    listOf(
                            it.vehicle.driverAndRegistrationNumber().removeAccents(),
                            it.vehicle.address.removeAccents(),
                            it.vehicle.activeTransport()?.name.removeAccents(),
                            it.vehicle.trailers?.firstOrNull()?.registrationNumber?.removeAccents()
                    ).any { field ->
                        field?.contains(word) == true
                    }
                }
            }

            // Whether the user rights held by auth include alarms is passed alongside the
            // alarm-only flag; a null userRights counts as false.
            matchesQuery && checkFilter(
                filter.filterOnlyWithTransport,
                filter.filterOnlyWithAlarm,
                auth.userRights?.hasAlarm() == true,
                filter.filterStateStopped,
                filter.filterStateIdling,
                filter.filterStateDriving,
                it
            )
        }.sortWith {
                // Every branch puts active vehicles first, because compareByDescending on a
                // Boolean orders true before false. sortBy 1 then orders by the active transport's
                // delay, and sortBy 0 orders by registration number, with sortDesc choosing the
                // direction. Any other sortBy keeps only the active-first order. For example, with
                // sortBy 0 and sortDesc false, an active "B" still comes before an inactive "A".
                when {
                    filter.sortBy == 1 && filter.sortDesc -> compareByDescending<VehicleItem> { it.vehicle.isActive() }.thenByDescending {
                        it.vehicle.activeTransport().delay()
                    }
                    filter.sortBy == 1 && !filter.sortDesc -> compareByDescending<VehicleItem> { it.vehicle.isActive() }.thenBy {
                        it.vehicle.activeTransport().delay()
                    }
                    filter.sortBy == 0 && filter.sortDesc -> compareByDescending<VehicleItem> { it.vehicle.isActive() }.thenByDescending {
                        it.vehicle.registrationNumber
                    }
                    filter.sortBy == 0 && !filter.sortDesc -> compareByDescending<VehicleItem> { it.vehicle.isActive() }.thenBy {
                        it.vehicle.registrationNumber
                    }
                    else -> compareByDescending<VehicleItem> { it.vehicle.isActive() }
                }
        }
    }

    /**
     * Pairs the vehicle and alarm repository streams, and each vehicle gets only the alarms whose
     * monitoredObjectId equals its own. A null vehicle list gives an empty list, and a null alarm
     * list gives each vehicle no alarms.
     */
    private fun data() = vehicleRepo.observe().combineWith(alarmRepo.observe()) { vehicles, alarms ->
        vehicles?.map { vehicle ->
            val filterAlarms = alarms?.filter { vehicle.monitoredObjectId == it.monitoredObjectId } ?: listOf()
            // The active flag is computed once here, when the item is built.
            VehicleItem(vehicle, filterAlarms, vehicle.isActive())
        } ?: listOf()
    }

    fun trackOnCreate() {
        exponea.track("screen_vehicle_list", "screen_shown")
    }

    fun trackClickFilter() {
        exponea.track("screen_vehicle_list", "action_taken", "filter")
    }

    fun trackShowFilter() {
        val eventData = HashMap<String, Any>().apply {
            put("status", "screen_shown")
            put("source", "vehicle_list")
        }
        exponea.track("vehicle_filter", eventData)
    }

    fun trackCancelFilter() {
        exponea.track("vehicle_filter", "action_taken", "cancel")
    }

    /**
     * Sends two events in order: the search action on the list screen, then the search screen
     * being shown.
     */
    fun trackSearchShow() {
        exponea.track("screen_vehicle_list", "action_taken", "search")
        exponea.track("vehicle_search", "screen_shown")
    }

    fun trackConfirmFilter(opts: ArrayList<String>) {
        val eventData = HashMap<String, Any>().apply {
            put("status", "action_taken")
            put("action", "confirm")
            put("filter_conditions", opts)
        }
        exponea.track("vehicle_filter", eventData)
    }

    fun trackSearchHide() {
        exponea.track("vehicle_search", "action_taken", "hide")
    }

    /**
     * A null item still sends an event. It carries "null" strings for the id, registration and
     * state, and a LatLng of NaN coordinates for the location.
     */
    fun trackItemClick(it: VehicleItem?) {
        val eventData = HashMap<String, Any>().apply {
            put("status", "action_taken")
            put("action", "vehicle_detail")
            put("vehicle_id", it?.vehicle.id() ?: "null")
            put("vehicle_rn", it?.vehicle?.registrationNumber ?: "null")
            put("vehicle_location", it?.vehicle?.latLngPosition() ?: LatLng(Double.NaN, Double.NaN))
            put("vehicle_state", it?.vehicle?.stateExponea() ?: "null")
        }
        exponea.track("screen_vehicle_list", eventData)
    }

    /**
     * Sends an empty string when the base class holds no query.
     */
    fun trackListContent(size: Int, filterOpts: ArrayList<String>) {
        val eventData = HashMap<String, Any>().apply {
            put("status", "vehicle_loaded")
            put("vehicle_count", size)
            put("search_query", query ?: "")
            put("filter_conditions", filterOpts)
        }
        exponea.track("screen_vehicle_list", eventData, "vehicle_loaded")
    }

    /**
     * query.toString() turns a null query into the text "null".
     */
    fun trackSearchType(query: String?) {
        val eventData = HashMap<String, Any>().apply {
            put("status", "action_taken")
            put("action", "type")
            put("text", query.toString())
        }
        exponea.track("vehicle_search", eventData, "search_type")
    }

    /**
     * Uses the same payload as trackSearchType but with the choose_result action.
     */
    fun trackSearchConfirm(query: String?) {
        val eventData = HashMap<String, Any>().apply {
            put("status", "action_taken")
            put("action", "choose_result")
            put("text", query.toString())
        }
        exponea.track("vehicle_search", eventData, "search_type")
    }
}
