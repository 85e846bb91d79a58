/*
 * Ignition is Any?, so Gson yields Boolean, Double, String or map, per JSON value.
 */
package com.selvolio.telematics.core.data.api.vehicle

import com.google.gson.annotations.SerializedName

data class ApiStateData(
    @SerializedName("time") val time: String?,
    @SerializedName("ignition") val ignition: Any?
)
