/*
 * Describes a driver decoded from JSON, with every field nullable and the state read from the
 * "state_new" key.
 */
package com.selvolio.telematics.core.data.api.vehicle

import com.google.gson.annotations.SerializedName

data class ApiDriver(
    @SerializedName("id")
    val id: Long?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("source")
    val source: String?,
    @SerializedName("time")
    val time: String?,
    @SerializedName("state_new")
    val state: ApiDriverState?
)
