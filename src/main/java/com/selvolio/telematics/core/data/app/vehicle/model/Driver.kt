/*
 * Gson-mapped driver record with every field nullable; state is read from the JSON key state_new
 * as a DriverState.
 */
package com.selvolio.telematics.core.data.app.vehicle.model

import com.google.gson.annotations.SerializedName

data class Driver(
    @SerializedName("id")
    val id: Long?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("source")
    val source: String?,
    @SerializedName("time")
    val time: String?,
    @SerializedName("state_new")
    val state: DriverState?,
)
