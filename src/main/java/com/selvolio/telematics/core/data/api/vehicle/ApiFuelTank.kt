/*
 * Describes one fuel tank reading with a timestamp string, a raw value and an optional level.
 */
package com.selvolio.telematics.core.data.api.vehicle

import com.google.gson.annotations.SerializedName

data class ApiFuelTank(
    @SerializedName("id")
    val id: Long,
    @SerializedName("time")
    val time: String,
    @SerializedName("raw_value")
    val rawValue: Double,
    @SerializedName("level")
    val level: Float? = 0f
)
