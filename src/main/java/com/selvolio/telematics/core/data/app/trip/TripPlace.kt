/*
 * Describes a trip's start or end place: a name, latitude and longitude as doubles, and an
 * optional list of AddressStructure parts read from the snake-case address_structured key.
 */
package com.selvolio.telematics.core.data.app.trip

import com.selvolio.telematics.core.data.app.general.AddressStructure
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TripPlace(
    @SerializedName("name")
    @Expose
    val name: String,
    @SerializedName("lat")
    @Expose
    val lat: Double,
    @SerializedName("lng")
    @Expose
    val lng: Double,
    @SerializedName("address_structured")
    @Expose
    val addressStructured: List<AddressStructure>?
)
