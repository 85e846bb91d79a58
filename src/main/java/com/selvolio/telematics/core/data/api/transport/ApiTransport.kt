/*
 * Gson model of a transport record, each property bound to the JSON key in its annotation, with
 * nested monitored-object links and places.
 */
package com.selvolio.telematics.core.data.api.transport

import com.google.gson.annotations.SerializedName

/**
 * Only id and places are non-null types; every field except firstRta can be reassigned after
 * parsing.
 */
data class ApiTransport(
    @SerializedName("id") var id: String, // must
    @SerializedName("name") var name: String? = null,
    @SerializedName("state") var state: String? = null,
    @SerializedName("number") var number: String? = null,
    @SerializedName("monitoredObjects") var monitoredObjects: List<ApiTransportMonitorObject>? = emptyList(),
    @SerializedName("lastUpdated") var lastUpdated: String? = null,
    @SerializedName("firstRta") val firstRta: String? = null,
    @SerializedName("lastRta") var lastRta: String? = null,
    @SerializedName("clientId") var clientId: Long? = 0L,
    @SerializedName("client") var client: String? = null,
    @SerializedName("places") var places: List<ApiTransportPlace> = emptyList() // must
)
