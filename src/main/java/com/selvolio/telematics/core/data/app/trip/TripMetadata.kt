/*
 * Wraps the nullable polyline string found under a trip's metadata key.
 */
package com.selvolio.telematics.core.data.app.trip

import com.google.gson.annotations.SerializedName

data class TripMetadata(
    @SerializedName("polyline")
    val polyline: String?
)
