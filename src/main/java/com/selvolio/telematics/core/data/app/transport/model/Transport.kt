package com.selvolio.telematics.core.data.app.transport.model

import com.google.gson.annotations.SerializedName

class Transport {
    @SerializedName("client")
    var client: String? = null

    @SerializedName("firstRta")
    var firstRta: String? = null

    /**
     * lateinit: reading id before it has been assigned throws.
     */
    @SerializedName("id")
    lateinit var id: String

    /**
     * This JSON key is snake_case, unlike its neighbours; keep it if the property is renamed.
     */
    @SerializedName("last_rta")
    var lastRta: String? = null

    @SerializedName("lastUpdated")
    var lastUpdated: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("number")
    var number: String? = null

    @SerializedName("state")
    var state: String? = null

    @SerializedName("monitoredObjects")
    var monitoredObjects: List<TransportMO>? = emptyList()

    @SerializedName("clientId")
    var clientId: Long? = 0

    @SerializedName("places")
    var places: List<TransportPlace> = emptyList()
}
