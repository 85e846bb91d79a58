/*
 * Converts an ApiTrip from the API layer into the app's Trip model. createTrip copies scalar
 * fields unchanged and passes nested parts to private helpers for places, their addresses, driver
 * and passenger lists, and metadata. A missing place or metadata object stays null, while any
 * missing list becomes an empty list. No state is kept between calls.
 */
package com.selvolio.telematics.core.data.app.trip.factory

import com.selvolio.telematics.core.data.api.general.ApiAddressStructure
import com.selvolio.telematics.core.data.api.trip.ApiTrip
import com.selvolio.telematics.core.data.api.trip.ApiTripMetadata
import com.selvolio.telematics.core.data.api.trip.ApiTripPlace
import com.selvolio.telematics.core.data.api.trip.ApiTripUser
import com.selvolio.telematics.core.data.app.general.AddressStructure
import com.selvolio.telematics.core.data.app.trip.Trip
import com.selvolio.telematics.core.data.app.trip.TripMetadata
import com.selvolio.telematics.core.data.app.trip.TripPlace
import com.selvolio.telematics.core.data.app.trip.TripUser

class AppTripFactory {
    companion object{
        /**
         * Arguments are positional, so their order must follow Trip's constructor; drivers and
         * passengers share one converter and one type, so swapping them would not be caught by the
         * compiler.
         */
        fun createTrip(apiTrip: ApiTrip): Trip {
            return Trip(
                apiTrip.id,
                apiTrip.monitoredObjectId,
                apiTrip.monitoringDeviceId,
                apiTrip.startTime,
                apiTrip.endTime,
                createTripPlace(apiTrip.placeStart),
                createTripPlace(apiTrip.placeEnd),
                createTripUser(apiTrip.drivers),
                createTripUser(apiTrip.passengers),
                apiTrip.odometerStart,
                apiTrip.odometerEnd,
                apiTrip.distance,
                apiTrip.duration,
                apiTrip.closed,
                apiTrip.isPrivate,
                createTripMetadata(apiTrip.metadata)
            )
        }

        /**
         * A null place stays null; a place with no address list gets an empty one.
         */
        private fun createTripPlace(apiTripPlace: ApiTripPlace?): TripPlace? {
            if (apiTripPlace == null) return null

            return TripPlace(
                apiTripPlace.name,
                apiTripPlace.lat,
                apiTripPlace.lng,
                createAddressStructure(apiTripPlace.addressStructured)
            )
        }

        /**
         * A null input yields an empty list; otherwise each entry is copied field by field in
         * input order, so two language variants give two AddressStructure entries.
         */
        private fun createAddressStructure(apiAddressStructureList: List<ApiAddressStructure>?): List<AddressStructure> {
            val addressStructureList = mutableListOf<AddressStructure>()

            apiAddressStructureList?.let { list ->
                list.map {
                    addressStructureList.add(
                        AddressStructure(
                            it.lang,
                            it.address,
                            it.postalCode,
                            it.countryCode,
                            it.town,
                            it.country,
                            it.route,
                            it.streetAddress
                        )
                    )
                }
            }

            return addressStructureList
        }

        /**
         * Serves both drivers and passengers; null gives an empty list, and a two-entry list gives
         * two TripUser objects in the same order.
         */
        private fun createTripUser(apiTripUserList: List<ApiTripUser>?): List<TripUser> {
            val tripUserList = mutableListOf<TripUser>()

            apiTripUserList?.let { list ->
                list.map {
                    tripUserList.add(TripUser(it.id, it.name, it.surName, it.isMain))
                }
            }

            return tripUserList
        }

        /**
         * Only the polyline is carried over; null input stays null.
         */
        private fun createTripMetadata(apiTripMetadata: ApiTripMetadata?): TripMetadata? {
            if (apiTripMetadata == null) return null

            return TripMetadata(apiTripMetadata.polyline)
        }
    }
}
