/*
 * Carries a trip's optional polyline string, read by Gson from the "metadata" JSON object.
 */
package com.selvolio.telematics.core.data.api.trip

import com.google.gson.annotations.SerializedName

data class ApiTripMetadata(
    @SerializedName("polyline")
    val polyline: String?
)
