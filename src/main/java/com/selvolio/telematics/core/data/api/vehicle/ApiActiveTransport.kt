/*
 * Describes one active transport decoded from JSON, where only the next waypoint is declared
 * nullable.
 */
package com.selvolio.telematics.core.data.api.vehicle

import com.google.gson.annotations.SerializedName

data class ApiActiveTransport(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("firstRta")
    val firstRta: String,
    @SerializedName("nextWaypoint")
    val nextWaypoint: ApiNextWaypoint?
)
