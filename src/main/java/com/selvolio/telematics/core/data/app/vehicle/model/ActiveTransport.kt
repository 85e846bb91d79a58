/*
 * Gson-mapped model of an active transport; only nextWaypoint is declared nullable, so it may hold
 * null.
 */
package com.selvolio.telematics.core.data.app.vehicle.model

import com.google.gson.annotations.SerializedName

data class ActiveTransport(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("firstRta")
    val firstRta: String,
    @SerializedName("nextWaypoint")
    val nextWaypoint: NextWaypoint?,
)
