package com.selvolio.telematics.core.data.api.trip

import com.selvolio.telematics.core.data.api.general.ApiAddressStructure
import com.google.gson.annotations.SerializedName

/**
 * Gson reads either key spelling for addressStructured but always writes address_structured. If
 * both keys appear, the one read last wins.
 */
data class ApiTripPlace(
    @SerializedName("name")
    val name: String, // Name of the place.
    @SerializedName("lat")
    val lat: Double, // Latitude coordinate of the place.
    @SerializedName("lng")
    val lng: Double, // Longitude coordinate of the place.
    @SerializedName(value = "address_structured", alternate = ["addressStructured"])
    val addressStructured: List<ApiAddressStructure>?
)
