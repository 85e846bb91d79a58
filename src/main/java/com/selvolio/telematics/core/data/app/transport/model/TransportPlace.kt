package com.selvolio.telematics.core.data.app.transport.model

import com.selvolio.telematics.core.data.app.general.AddressStructure
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TransportPlace {
    @SerializedName("ata")
    var ata: String? = null

    @SerializedName("atd")
    var atd: String? = null

    @SerializedName("center")
    var center: Center? = null

    @SerializedName("eta")
    var eta: String? = null

    @SerializedName("etd")
    var etd: String? = null

    @SerializedName("id")
    lateinit var id: String

    @SerializedName("name")
    var name: String? = null

    @SerializedName("resolved_by_driver_at")
    var resolvedByDriverAt: String? = null

    @SerializedName("route")
    var route: String? = null

    @SerializedName("rta")
    var rta: String? = null

    @SerializedName("rtd")
    var rtd: String? = null

    /**
     * Gson honours these flags only when built with excludeFieldsWithoutExposeAnnotation; reading
     * before assignment throws.
     */
    @Expose(deserialize = false, serialize = false)
    lateinit var transportId: String

    @SerializedName("type")
    var type: String? = null

    var addressStructured: List<AddressStructure>? = emptyList()

    @SerializedName("actualDistance")
    var actualDistance: Long? = 0

    @SerializedName("distance")
    var distance: Long? = 0

    @SerializedName("duration")
    var duration: Long? = 0

    @SerializedName("eventStates")
    var eventStates: List<TransportPlaceEventState>? = emptyList()

    @SerializedName("eventRules")
    var eventRules: List<TransportPlaceEventRule>? = emptyList()

    @SerializedName("tasks")
    var tasks: List<TransportPlaceTask> = emptyList()

    /**
     * True when eventStates is null, empty, or every eventRuleName is null or empty; e.g. names
     * [null, ""] give true, ["x"] gives false.
     */
    fun isEventStatesEmpty(): Boolean {
        return eventStates
            ?.all { it.eventRuleName.isNullOrEmpty() }
            ?: true
    }
}
