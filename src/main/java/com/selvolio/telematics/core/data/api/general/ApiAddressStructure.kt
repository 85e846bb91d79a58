/*
 * Carries one address decoded by Gson, with every field nullable so that absent keys stay null.
 */
package com.selvolio.telematics.core.data.api.general

import com.google.gson.annotations.SerializedName

/**
 * Gson reads streetAddress from either street_address or streetAddress, but writes it only as
 * street_address.
 */
data class ApiAddressStructure(
    @SerializedName("lang")
    val lang: String?,

    @SerializedName("address")
    val address: String?,

    @SerializedName("postalCode")
    val postalCode: String?,

    @SerializedName("countryCode")
    val countryCode: String?,

    @SerializedName("town")
    val town: String?,

    @SerializedName("country")
    val country: String?,

    @SerializedName("route")
    val route: String?,

    @SerializedName(value = "street_address", alternate = ["streetAddress"])
    val streetAddress: String?
)
