/*
 * Holds a place center's numeric coordinates, defaulting to an empty list.
 */
package com.selvolio.telematics.core.data.api.transport

import com.google.gson.annotations.SerializedName

data class ApiTransportPlaceCenter(
    @SerializedName("coordinates")
    var coordinates: List<Double> = emptyList()
)
