/*
 * Holds one transport place as parsed from JSON, with Gson filling each field from the key named
 * in its annotation. The center, event rule, event state, address and task data nest as lists or
 * objects of sibling classes. Two helpers report state derived from the fields, without changing
 * anything.
 */
package com.selvolio.telematics.core.data.api.transport

import com.selvolio.telematics.core.data.app.general.AddressStructure
import com.google.gson.annotations.SerializedName

/**
 * Every field is a var and all but tasks are nullable, so callers can edit a parsed place
 * directly; lists default to empty when built through this constructor.
 */
data class ApiTransportPlace(
    @SerializedName("id")
    var id: String?,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("rta")
    var rta: String? = null,
    @SerializedName("rtd")
    var rtd: String? = null,
    @SerializedName("eta")
    var eta: String? = null,
    @SerializedName("etd")
    var etd: String? = null,
    @SerializedName("ata")
    var ata: String? = null,
    @SerializedName("atd")
    var atd: String? = null,
    @SerializedName("actualDistance")
    var actualDistance: Long? = 0,
    @SerializedName("distance")
    var distance: Long? = 0,
    @SerializedName("duration")
    var duration: Long? = 0,
    @SerializedName("route")
    var route: String? = null,
    @SerializedName("type")
    var type: String? = null,
    @SerializedName("center")
    var center: com.selvolio.telematics.core.data.api.transport.ApiTransportPlaceCenter? = null,
    @SerializedName("eventRules")
    var eventRules: List<com.selvolio.telematics.core.data.api.transport.ApiTransportPlaceEventRule>? = emptyList(),
    @SerializedName("eventStates")
    var eventStates: List<com.selvolio.telematics.core.data.api.transport.ApiTransportPlaceEventState>? = emptyList(),
    @SerializedName("addressStructured")
    var addressStructured: List<AddressStructure>? = emptyList(),
    @SerializedName("tasks")
    var tasks: List<com.selvolio.telematics.core.data.api.transport.ApiTransportPlaceTask> = emptyList(),
    @SerializedName("resolved_by_driver_at")
    var resolvedByDriverAt: String? = null,
){
    // Returns true when eventStates is null, empty, or holds only entries whose eventRuleName is
    // null or empty. For example, states named null and "" give true, but adding one named "x"
    // gives false.
    fun isEventStatesEmpty(): Boolean {
        // all yields true on an empty list, and the elvis operator turns a null list into true.
        return this.eventStates?.all {
            it.eventRuleName.isNullOrEmpty()
        } ?: true
    }

    // Any non-empty ata text marks the place complete; the text is not parsed or checked.
    fun isComplete() = !ata.isNullOrEmpty()
}
