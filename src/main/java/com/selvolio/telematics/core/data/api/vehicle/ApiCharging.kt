/*
 * Holds an optional charging flag, which defaults to false, and an optional time.
 */
package com.selvolio.telematics.core.data.api.vehicle

import com.google.gson.annotations.SerializedName

data class ApiCharging(
    @SerializedName("on")
    val on: Boolean? = false,
    @SerializedName("time")
    val time: String? = null
)
