/*
 * Trailer reference parsed from JSON; every field defaults to null, so any key may be absent.
 */
package com.selvolio.telematics.core.data.api.vehicle

import com.google.gson.annotations.SerializedName

data class ApiTrailer(
    @SerializedName("id") val id: String? = null,
    @SerializedName("customLabel") val customLabel: String? = null,
    @SerializedName("registrationNumber") val registrationNumber: String? = null
)
