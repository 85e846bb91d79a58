/*
 * Keeps a search result list in step with a vehicle id, a text query, a VehicleFilterSort and a
 * map marker type, which callers set through plain properties and setters. Those inputs take
 * effect only when reload() or getData(true) copies them into the FilterSort held by filterFlow.
 * filterFlow feeds a debounced, de-duplicated flow that switches to the LiveData returned by the
 * subclass's searchFlatMap for the newest filter, and getData exposes that flow as LiveData.
 * reload() also raises scrollToTop after pushing a new filter.
 */
package com.selvolio.telematics.ui.screen.base

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import com.selvolio.telematics.core.util.ext.ResetableDelegate
import com.selvolio.telematics.core.util.ext.resetableLazy
import com.selvolio.telematics.core.util.ext.toJson
import com.selvolio.telematics.data.model.VehicleFilterSort
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn

/**
 * debounce is the quiet time in milliseconds the flow waits after the last filter change before
 * searching, so several pushes within that window lead to one search for the last of them.
 */
@ExperimentalCoroutinesApi
@FlowPreview
abstract class SearchFilterViewModelBase<T>(
    internal val debounce: Long = 1L
) : ViewModel() {

    companion object {
        private const val TAG = "SearchFilterBase"
    }

    /**
     * vehicleId and query are read only when a filter is built or compared, so setting them alone
     * starts no search.
     */
    var vehicleId: String? = null

    var query: String? = null
        set(value) {
            field = value
        }

    /**
     * The VehicleFilterSort last set by the caller; when it is null, every state filter falls back
     * to true, both only-with flags to false, sortBy to 0 and sortDesc to false.
     */
    private var filterSort: VehicleFilterSort? = null

    private var mapMarkerType: Int = 0

    private var alreadyApply: Boolean = true

    val vehicleSort: VehicleFilterSort?
        get() = filterSort

    private val scrollToTop: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Holds the filter last applied: reload() compares the current inputs against it, and its
     * value is the input of the search pipeline.
     */
    val filterFlow: MutableLiveData<FilterSort> = MutableLiveData()

    // Debounced filter changes switched to the latest search result
    private val filterDelegate: ResetableDelegate<LiveData<List<T>>> = resetableLazy {
        // distinctUntilChanged uses FilterSort's data class equality, so pushing a filter equal to
        // the previous one runs no new search, and flatMapLatest drops the previous search
        // LiveData once a newer filter arrives.
        filterFlow.asFlow()
            .distinctUntilChanged()
            .debounce(debounce)
            .flatMapLatest { searchFlatMap(it).asFlow() }
            .flowOn(Dispatchers.Default)
            .asLiveData()
    }

    private val filterLive: LiveData<List<T>> by filterDelegate

    fun setFilterSort(filterSort: VehicleFilterSort?) {
        this.filterSort = filterSort
    }

    fun setMapMarkerType(value: Int) {
        mapMarkerType = value
    }

    /**
     * With reload false this only returns the result LiveData. With reload true and no applied
     * filter, it pushes a fresh FilterSort; with an applied filter, it overwrites that same
     * object's fields in place, which sends nothing to filterFlow observers, and then resets
     * filterDelegate.
     */
    fun getData(reload: Boolean = false): LiveData<List<T>> {
        if (reload) {
            filterFlow.value?.also { filterSort ->

                filterSort.apply {

                    // Each field is assigned only when it differs, and the null fallbacks match
                    // newFilterSort, so both branches of getData give the same values for the same
                    // inputs.
                    if (id != vehicleId)
                        id = vehicleId

                    if (query != this@SearchFilterViewModelBase.query)
                        query = this@SearchFilterViewModelBase.query

                    if (filterStateDriving != this@SearchFilterViewModelBase.filterSort?.filterStateDriving)
                        filterStateDriving =
                            this@SearchFilterViewModelBase.filterSort?.filterStateDriving ?: true

                    if (filterStateIdling != this@SearchFilterViewModelBase.filterSort?.filterStateIdling)
                        filterStateIdling =
                            this@SearchFilterViewModelBase.filterSort?.filterStateIdling ?: true

                    if (filterStateStopped != this@SearchFilterViewModelBase.filterSort?.filterStateStopped)
                        filterStateStopped =
                            this@SearchFilterViewModelBase.filterSort?.filterStateStopped ?: true

                    if (filterOnlyWithTransport != this@SearchFilterViewModelBase.filterSort?.filterOnlyWithTransport)
                        filterOnlyWithTransport =
                            this@SearchFilterViewModelBase.filterSort?.filterOnlyWithTransport
                                ?: false

                    if (filterOnlyWithAlarm != this@SearchFilterViewModelBase.filterSort?.filterOnlyWithAlarm)
                        filterOnlyWithAlarm =
                            this@SearchFilterViewModelBase.filterSort?.filterOnlyWithAlarm ?: false

                    if (sortBy != this@SearchFilterViewModelBase.filterSort?.sortBy)
                        sortBy = this@SearchFilterViewModelBase.filterSort?.sortBy ?: 0

                    if (sortDesc != this@SearchFilterViewModelBase.filterSort?.sortDesc)
                        sortDesc = this@SearchFilterViewModelBase.filterSort?.sortDesc ?: false

                    if (mapMarkerType != this@SearchFilterViewModelBase.mapMarkerType)
                        mapMarkerType = this@SearchFilterViewModelBase.mapMarkerType
                }

                // The in-place edits above emit nothing, so the pipeline is reset; a newly
                // collected asFlow starts with filterFlow's current, already edited value.
                filterDelegate.reset()

            } ?: run { filterFlow.value = newFilterSort() }
        }

        return filterLive
    }

    /**
     * Passing a value sets the scroll flag first; passing null only returns the LiveData for
     * observing.
     */
    fun onScrollTop(value: Boolean? = null): LiveData<Boolean> {
        value?.also {
            scrollToTop.value = it
        }

        return scrollToTop
    }

    // Pushes a new filter when the current parameters differ from the applied one
    fun reload(): Boolean {
        var reload = false

        filterFlow.value?.also { filterSort ->

            reload = when {
                // The when stops at the first field that differs, so only that field is logged.
                // Example: applied query "a", current query "b", same id: the second branch yields
                // true and a new FilterSort is pushed.
                filterSort.id != vehicleId -> {
                    Log.d(TAG, "Compare id: ${filterSort.id} vs. $vehicleId")
                    true
                }
                filterSort.query != query -> {
                    Log.d(TAG, "Compare query: ${filterSort.query} vs. $query")
                    true
                }
                // Checked after id and query, so with no VehicleFilterSort set the remaining
                // branches are skipped and a differing state flag, sort or mapMarkerType leads to
                // no reload.
                this.filterSort == null -> {
                    Log.d(TAG, "Compare filterSort is null")
                    false
                }
                filterSort.filterStateDriving != this.filterSort?.filterStateDriving -> {
                    Log.d(
                        TAG,
                        "Compare driving: ${filterSort.filterStateDriving} vs. ${this.filterSort?.filterStateDriving}"
                    )
                    true
                }
                filterSort.filterStateIdling != this.filterSort?.filterStateIdling -> {
                    Log.d(
                        TAG,
                        "Compare idling: ${filterSort.filterStateIdling} vs. ${this.filterSort?.filterStateIdling}"
                    )
                    true
                }
                filterSort.filterStateStopped != this.filterSort?.filterStateStopped -> {
                    Log.d(
                        TAG,
                        "Compare stopped: ${filterSort.filterStateStopped} vs. ${this.filterSort?.filterStateStopped}"
                    )
                    true
                }
                filterSort.filterOnlyWithTransport != this.filterSort?.filterOnlyWithTransport -> {
                    Log.d(
                        TAG,
                        "Compare only transport: ${filterSort.filterOnlyWithTransport} vs. ${this.filterSort?.filterOnlyWithTransport}"
                    )
                    true
                }
                filterSort.filterOnlyWithAlarm != this.filterSort?.filterOnlyWithAlarm -> {
                    Log.d(
                        TAG,
                        "Compare only alarm: ${filterSort.filterOnlyWithAlarm} vs. ${this.filterSort?.filterOnlyWithAlarm}"
                    )
                    true
                }
                filterSort.sortDesc != this.filterSort?.sortDesc -> {
                    Log.d(
                        TAG,
                        "Compare sortdesc: ${filterSort.sortDesc} vs. ${this.filterSort?.sortDesc}"
                    )
                    true
                }
                filterSort.sortBy != this.filterSort?.sortBy -> {
                    Log.d(
                        TAG,
                        "Compare sortBy: ${filterSort.sortBy} vs. ${this.filterSort?.sortBy}"
                    )
                    true
                }
                // mapMarkerType is compared with this class's own field, not with a value from
                // VehicleFilterSort.
                filterSort.mapMarkerType != mapMarkerType -> {
                    Log.d(
                        TAG,
                        "Compare mapMarkerType: ${filterSort.mapMarkerType} vs. ${mapMarkerType}"
                    )
                    true
                }
                else -> false
            }

        } ?: run {
            // No filter has been applied yet, so in this case a new filter is always pushed.
            Log.d(TAG, "Compare filter is null")
            reload = true
        }

        if (reload) {
            // Assigning a new object, unlike the in-place edit in getData, notifies filterFlow
            // observers and so reaches the debounced pipeline; scrollToTop is then set to true for
            // observers of onScrollTop.
            filterFlow.value = newFilterSort().also { Log.d(TAG, "Reload: ${it.toJson()}") }
            scrollToTop.value = true
        }

        return reload
    }

    /**
     * Snapshot of the current inputs, using the same fallbacks as the FilterSort defaults, except
     * that id and query stay null instead of the empty-string defaults.
     */
    private fun newFilterSort(): FilterSort {
        return FilterSort(
            id = vehicleId,
            query = query,
            filterStateStopped = this.filterSort?.filterStateStopped ?: true,
            filterStateIdling = this.filterSort?.filterStateIdling ?: true,
            filterStateDriving = this.filterSort?.filterStateDriving ?: true,
            filterOnlyWithTransport = this.filterSort?.filterOnlyWithTransport ?: false,
            filterOnlyWithAlarm = this.filterSort?.filterOnlyWithAlarm ?: false,
            mapMarkerType = this@SearchFilterViewModelBase.mapMarkerType,
            sortBy = this.filterSort?.sortBy ?: 0,
            sortDesc = this.filterSort?.sortDesc ?: false
        )
    }

    /**
     * The fields are var because getData(true) edits the applied instance in place; the
     * SerializedName keys set the names Gson uses for these fields.
     */
    data class FilterSort(
        @SerializedName("id")
        var id: String? = "",

        @SerializedName("query")
        var query: String? = "",

        @SerializedName("f-state-stopped")
        var filterStateStopped: Boolean = true,

        @SerializedName("f-state-idlinng")
        var filterStateIdling: Boolean = true,

        @SerializedName("f-state-driving")
        var filterStateDriving: Boolean = true,

        @SerializedName("f-only-transport")
        var filterOnlyWithTransport: Boolean = false,

        @SerializedName("f-only-alarm")
        var filterOnlyWithAlarm: Boolean = false,

        @SerializedName("map-marker-type")
        var mapMarkerType: Int = 0,

        @SerializedName("sort-by")
        var sortBy: Int = 0,

        @SerializedName("sort-desc")
        var sortDesc: Boolean = false
    )

    /**
     * Supplies the result LiveData for one filter. It is called once for each distinct, debounced
     * filter, within the context set by flowOn(Dispatchers.Default), and its LiveData is dropped
     * once a newer filter arrives.
     */
    protected abstract fun searchFlatMap(filter: FilterSort): LiveData<List<T>>
}
