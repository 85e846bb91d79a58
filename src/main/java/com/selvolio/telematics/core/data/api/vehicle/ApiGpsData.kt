/*
 * GPS fix as Gson parses it from JSON.
 */
package com.selvolio.telematics.core.data.api.vehicle

import com.google.gson.annotations.SerializedName

/**
 * Gson skips Kotlin default arguments, so absent keys can leave these fields null instead of NaN
 * or zero.
 */
data class ApiGpsData(
    @SerializedName("time") val time: String?,
    @SerializedName("lat") val lat: Double? = Double.NaN,
    @SerializedName("lon") val lon: Double? = Double.NaN,
    @SerializedName("alt") val alt: Double? = Double.NaN,
    @SerializedName("speed") val speed: Float? = 0f,
    @SerializedName("angle") val angle: Float? = 0f
)
