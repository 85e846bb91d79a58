/*
 * Gson-mapped fuel tank reading: id, time and raw_value are non-null, while level is nullable and
 * defaults to 0.
 */
package com.selvolio.telematics.core.data.app.vehicle.model

import com.google.gson.annotations.SerializedName

data class FuelTank(
    @SerializedName("id")
    val id: Long,
    @SerializedName("time")
    val time: String,
    @SerializedName("raw_value")
    val rawValue: Double,
    @SerializedName("level")
    val level: Float? = 0f,
)
