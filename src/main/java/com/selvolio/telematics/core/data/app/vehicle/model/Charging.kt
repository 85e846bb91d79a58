/*
 * Gson-mapped charging state: an on flag plus an optional time string.
 */
package com.selvolio.telematics.core.data.app.vehicle.model

import com.google.gson.annotations.SerializedName

data class Charging(
    @SerializedName("on")
    val on: Boolean = false,
    @SerializedName("time")
    val time: String? = null,
)
