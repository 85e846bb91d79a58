/*
 * Holds address parts read by Gson and builds a one- or two-line display string from the country
 * code, town and street.
 */
package com.selvolio.telematics.core.data.app.general

import com.google.gson.annotations.SerializedName

data class AddressStructure(
    @SerializedName("lang") val lang: String?,
    @SerializedName("address") val address: String?,
    @SerializedName("postalCode") val postalCode: String?,
    @SerializedName("countryCode") val countryCode: String?,
    @SerializedName("town") val town: String?,
    @SerializedName("country") val country: String?,
    @SerializedName("route") val route: String?,
    @SerializedName(value = "street_address", alternate = ["streetAddress"]) val streetAddress: String?
) {
    /**
     * For example, countryCode "DE", town "Berlin" and streetAddress "Main 1" give "(DE) Berlin,
     * Main 1". With twoLines set, "Main 1" goes on a new line instead. Blank parts are skipped
     * along with their separator, so all-blank input gives "".
     */
    fun toAddress(twoLines: Boolean = false): String {
        val addresAsString = StringBuilder()

        if (!countryCode.isNullOrBlank())
            addresAsString.append("(${countryCode})")

        if (!town.isNullOrBlank()) {
            if (addresAsString.isNotEmpty())
                addresAsString.append(" ")

            addresAsString.append(town)
        }

        if (!streetAddress.isNullOrBlank()) {
            if (addresAsString.isNotEmpty())
                if (twoLines)
                    addresAsString.append("\n")
                else
                    addresAsString.append(", ")

            addresAsString.append(streetAddress)
        }

        return addresAsString.toString()
    }
}
