/*
 * Room entity for the transport_task table, also filled by Gson, holding one task at a place: its
 * action, type, result and unit, driver note, activity times, resolved flag and payload list. The
 * three-part key of task id, transport_id and transport_place_id lets equal task ids coexist under
 * different places or transports.
 */
package com.selvolio.telematics.core.data.app.transport.model

import com.selvolio.telematics.core.data.app.general.Payload
import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Entity(tableName = "transport_task", primaryKeys = ["id", "transport_id", "transport_place_id"])
class TransportPlaceTask {
    @SerializedName("action")
    var action: String? = null

    @ColumnInfo(name = "activity_end_time")
    @SerializedName("activityEndTime")
    var activityEndTime: String? = null

    @ColumnInfo(name = "activity_start_time")
    @SerializedName("activityStartTime")
    var activityStartTime: String? = null

    @SerializedName("description")
    var description: String? = null

    @ColumnInfo(name = "driver_note")
    @SerializedName("driverNote")
    var driverNote: String? = null

    @NonNull
    @SerializedName("id")
    lateinit var id: String

    @SerializedName("result")
    var result: String? = null

    @ColumnInfo(name = "result_unit")
    @SerializedName("resultUnit")
    var resultUnit: String? = null

    /**
     * Both parent ids have no JSON key, and Expose excludes them in either direction, so code must
     * set them before insertion; an unset lateinit throws when read.
     */
    @NonNull
    @ColumnInfo(name = "transport_id")
    @Expose(deserialize = false, serialize = false)
    lateinit var transportId: String

    @NonNull
    @ColumnInfo(name = "transport_place_id")
    @Expose(deserialize = false, serialize = false)
    lateinit var transportPlaceId: String

    @SerializedName("type")
    var type: String? = null

    @ColumnInfo(name = "is_resolved")
    @SerializedName("isResolved")
    var isResolved: Boolean? = false

    @SerializedName("payload")
    var payload: List<Payload>? = emptyList()
}
