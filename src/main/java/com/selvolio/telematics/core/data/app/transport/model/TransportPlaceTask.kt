package com.selvolio.telematics.core.data.app.transport.model

import com.selvolio.telematics.core.data.app.general.Payload
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TransportPlaceTask {
    @SerializedName("action")
    var action: String? = null

    @SerializedName("activityEndTime")
    var activityEndTime: String? = null

    @SerializedName("activityStartTime")
    var activityStartTime: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("driverNote")
    var driverNote: String? = null

    /**
     * lateinit: reading id before it has been assigned throws.
     */
    @SerializedName("id")
    lateinit var id: String

    @SerializedName("result")
    var result: String? = null

    @SerializedName("resultUnit")
    var resultUnit: String? = null

    /**
     * Gson honours these flags only under excludeFieldsWithoutExposeAnnotation; reading before
     * assignment throws.
     */
    @Expose(deserialize = false, serialize = false)
    lateinit var transportId: String

    @Expose(deserialize = false, serialize = false)
    lateinit var transportPlaceId: String

    @SerializedName("type")
    var type: String? = null

    /**
     * An absent key leaves false; an explicit JSON null sets null.
     */
    @SerializedName("isResolved")
    var isResolved: Boolean? = false

    @SerializedName("payload")
    var payload: List<Payload>? = emptyList()
}
