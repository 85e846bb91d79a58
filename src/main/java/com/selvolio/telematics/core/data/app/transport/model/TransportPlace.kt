/*
 * Room entity for the transport_place table, also filled by Gson, describing one stop of a
 * transport with its time strings, distances, event rules, event states and tasks. Rows are keyed
 * by the place id together with transport_id, so the same place id can exist under different
 * transports.
 */
package com.selvolio.telematics.core.data.app.transport.model

import com.selvolio.telematics.core.data.app.general.AddressStructure
import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Entity(tableName = "transport_place", primaryKeys = ["id", "transport_id"])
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

    @NonNull
    @SerializedName("id")
    lateinit var id: String

    @SerializedName("name")
    var name: String? = null

    @ColumnInfo(name = "resolved_by_driver_at")
    @SerializedName("resolved_by_driver_at")
    var resolvedByDriverAt: String? = null

    @SerializedName("route")
    var route: String? = null

    @SerializedName("rta")
    var rta: String? = null

    @SerializedName("rtd")
    var rtd: String? = null

    /**
     * Has no JSON key, and Expose marks it for neither direction, so it must be assigned in code
     * before storing; reading it while unset throws.
     */
    @NonNull
    @ColumnInfo(name = "transport_id")
    @Expose(deserialize = false, serialize = false)
    lateinit var transportId: String

    @SerializedName("type")
    var type: String? = null

    @ColumnInfo(name = "address_structured")
    var addressStructured: List<AddressStructure>? = emptyList()

    @ColumnInfo(name = "actual_distance")
    @SerializedName("actualDistance")
    var actualDistance: Long? = 0

    @SerializedName("distance")
    var distance: Long? = 0

    @SerializedName("duration")
    var duration: Long? = 0

    @ColumnInfo(name = "event_states")
    @SerializedName("eventStates")
    var eventStates: List<TransportPlaceEventState>? = emptyList()

    @ColumnInfo(name = "event_rules")
    @SerializedName("eventRules")
    var eventRules: List<TransportPlaceEventRule>? = emptyList()

    /**
     * Ignore keeps tasks out of this table; they are stored in transport_task, keyed by task,
     * transport and place id.
     */
    @Ignore
    @SerializedName("tasks")
    var tasks: List<TransportPlaceTask> = emptyList()

    /**
     * True when eventStates is null, empty (all on an empty list is true), or every state lacks a
     * rule name; for example, states named null and "" give true, and one state named for a rule
     * gives false.
     */
    fun isEventStatesEmpty(): Boolean {
        return eventStates
            ?.all { it.eventRuleName.isNullOrEmpty() }
            ?: true
    }
}
