/*
 * Turns place and vehicle address data into a display string by picking one entry from a list of
 * language-tagged structured addresses, with plain name or address fields as fallbacks. All four
 * extensions route through createAddress.
 */
package com.selvolio.telematics.core.util.ext

import com.selvolio.telematics.core.data.app.general.AddressStructure
import com.selvolio.telematics.core.data.app.transport.model.TransportPlace
import com.selvolio.telematics.core.data.app.trip.TripPlace
import com.selvolio.telematics.core.data.app.vehicle.model.Vehicle

fun TripPlace.address(lang: String? = "en"): String? = createAddress(
    addressStructured = this.addressStructured,
    lang = lang,
    defaultAddress = name
)

fun Vehicle.address(lang: String? = "en"): String? {
    // An empty or null structured list falls back to the plain address field.
    return if (addressStructured.isNullOrEmpty()) address else {
        createAddress(
            addressStructured = this.addressStructured,
            lang = lang
        )
    }
}

fun TransportPlace.name(lang: String? = "en"): String? {
    return if (!addressStructured.isNullOrEmpty()) {
        createAddress(
            lang = lang,
            addressStructured = this.addressStructured
        )
    } else if (name.isNullOrEmpty()) null else name
}

fun TransportPlace.address(): String? = createAddress(
    addressStructured = addressStructured,
    lang = null,
    defaultAddress = null,
    twoLines = true,
)

/**
 * Picks by priority: a custom entry returns its raw address text, then the entry for lang, then
 * the en entry, then the first one. Each of the last three goes through toAddress with twoLines
 * passed along.
 */
private fun createAddress(
    addressStructured: List<AddressStructure>?,
    lang: String?,
    defaultAddress: String? = null,
    twoLines: Boolean = false
): String? {
    // A null or empty list returns defaultAddress.
    addressStructured?.let { address ->
        if (address.isNullOrEmpty()) return@let defaultAddress

        var addressStructure = address.firstOrNull { it.lang == "custom" }?.let { it }
        if (addressStructure != null) {
            return addressStructure.address
        }

        addressStructure = address.firstOrNull { it.lang == lang }?.let { it }
        if (addressStructure != null) {
            return addressStructure.toAddress(twoLines)
        }

        addressStructure = address.firstOrNull { it.lang == "en" }?.let { it }
        if (addressStructure != null) {
            return addressStructure.toAddress(twoLines)
        }

        return address[0].toAddress(twoLines)
    }
    return defaultAddress
}
