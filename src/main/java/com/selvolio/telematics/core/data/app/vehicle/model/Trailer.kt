/*
 * A trailer identified by id, custom label and registration number. Every field defaults to null,
 * so Kotlin also gives it a no-argument constructor.
 */
package com.selvolio.telematics.core.data.app.vehicle.model

import com.google.gson.annotations.SerializedName

data class Trailer(
    @SerializedName("id")
    val id: String? = null,

    @SerializedName("customLabel")
    val customLabel: String? = null,

    @SerializedName("registrationNumber")
    val registrationNumber: String? = null
)
