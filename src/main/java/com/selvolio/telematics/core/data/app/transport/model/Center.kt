/*
 * Gson model for a center point, read as a list of coordinates.
 */
package com.selvolio.telematics.core.data.app.transport.model

import com.google.gson.annotations.SerializedName

data class Center (
    @SerializedName("coordinates")
    var coordinates: List<Double> = emptyList()
)
