/*
 * Converts an ApiVehicle from the API layer into the app's Vehicle model. createVehicle is the
 * only public entry point. It passes plain fields through unchanged and hands each nested
 * structure to a private converter. Nested single objects stay null when the API value is null.
 * Nested lists always come back as new non-null lists, empty when the API list is null. Driver and
 * active-transport conversion go one level deeper, into driver state and next waypoint. The
 * charging flag is the only value that gets a default.
 */
package com.selvolio.telematics.core.data.app.vehicle.factory

import com.selvolio.telematics.core.data.api.general.ApiAddressStructure
import com.selvolio.telematics.core.data.api.vehicle.ApiActiveTransport
import com.selvolio.telematics.core.data.api.vehicle.ApiCharging
import com.selvolio.telematics.core.data.api.vehicle.ApiDriver
import com.selvolio.telematics.core.data.api.vehicle.ApiDriverState
import com.selvolio.telematics.core.data.api.vehicle.ApiFuelTank
import com.selvolio.telematics.core.data.api.vehicle.ApiGpsData
import com.selvolio.telematics.core.data.api.vehicle.ApiMonitoredObjectType
import com.selvolio.telematics.core.data.api.vehicle.ApiNextWaypoint
import com.selvolio.telematics.core.data.api.vehicle.ApiStateData
import com.selvolio.telematics.core.data.api.vehicle.ApiTrailer
import com.selvolio.telematics.core.data.api.vehicle.ApiVehicle
import com.selvolio.telematics.core.data.app.general.AddressStructure
import com.selvolio.telematics.core.data.app.vehicle.model.ActiveTransport
import com.selvolio.telematics.core.data.app.vehicle.model.Charging
import com.selvolio.telematics.core.data.app.vehicle.model.Driver
import com.selvolio.telematics.core.data.app.vehicle.model.DriverState
import com.selvolio.telematics.core.data.app.vehicle.model.FuelTank
import com.selvolio.telematics.core.data.app.vehicle.model.GpsData
import com.selvolio.telematics.core.data.app.vehicle.model.MonitoredObjectType
import com.selvolio.telematics.core.data.app.vehicle.model.NextWaypoint
import com.selvolio.telematics.core.data.app.vehicle.model.StateData
import com.selvolio.telematics.core.data.app.vehicle.model.Trailer
import com.selvolio.telematics.core.data.app.vehicle.model.Vehicle

class AppVehicleFactory {

    companion object {
        /**
         * Plain fields such as monitoredObjectId, odometer and registrationNumber are copied as
         * they are. The raw address string and the structured address list come from two separate
         * API fields and are not derived from each other. For example, an API vehicle with null
         * fuelTanks and a null driver gives fuelTanks = an empty list and driver = null.
         */
        fun createVehicle(apiVehicle: ApiVehicle): Vehicle {
            return Vehicle(
                    monitoredObjectId = apiVehicle.monitoredObjectId,
                    gpsData = createGpsData(apiVehicle.gpsData),
                    stateData = createStateData(apiVehicle.stateData),
                    fuelTanks = createFuelTank(apiVehicle.fuelTanks),
                    address = apiVehicle.address,
                    addressStructured = createAddressStructure(apiVehicle.addressStructured),
                    odometer = apiVehicle.odometer,
                    driver = createDriver(apiVehicle.driver),
                    activeTransports = createActiveTransport(apiVehicle.activeTransports),
                    registrationNumber = apiVehicle.registrationNumber,
                    lastChangeState = apiVehicle.lastChangeState,
                    monitoredObjectType = createMonitoredObjectType(apiVehicle.monitoredObjectType),
                    monitoredObjectFuelType = apiVehicle.monitoredObjectFuelType,
                    charging = createCharging(apiVehicle.charging),
                    trailers = createTrailers(apiVehicle.trailers)
            )
        }

        /**
         * Null input gives null; otherwise id, name and label are copied unchanged.
         */
        private fun createMonitoredObjectType(apiMonitoredObjectType: ApiMonitoredObjectType?): MonitoredObjectType? {
            return apiMonitoredObjectType?.let {
                MonitoredObjectType(id = it.id, name = it.name, label = it.label)
            }
        }

        /**
         * Null in, null out. Time, coordinates, altitude, speed and angle are copied with no unit
         * conversion or range check.
         */
        private fun createGpsData(apiGpsData: ApiGpsData?): GpsData? {
            return apiGpsData?.let {
                GpsData(time = it.time, lat = it.lat, lon = it.lon, alt = it.alt, speed = it.speed, angle = it.angle)
            }
        }

        /**
         * Only time and ignition are carried over.
         */
        private fun createStateData(apiStateData: ApiStateData?): StateData? {
            return apiStateData?.let {
                StateData(time = it.time, ignition = it.ignition)
            }
        }

        /**
         * Always builds a fresh list, so Vehicle.fuelTanks is never null. A null list and an empty
         * list both give an empty list, and tanks keep the API order.
         */
        private fun createFuelTank(list: List<ApiFuelTank>?): List<FuelTank> {
            val appList = arrayListOf<FuelTank>()
            list?.let {
                for (item in it) {
                    appList.add(FuelTank(id = item.id, level = item.level, time = item.time, rawValue = item.rawValue))
                }
            }

            return appList
        }

        /**
         * The nested state goes through createDriverState. A driver whose state is null is kept,
         * with a null state, rather than dropped.
         */
        private fun createDriver(apiDriver: ApiDriver?): Driver? {
            return apiDriver?.let {
                Driver(id = it.id, name = it.name, source = it.source, state = createDriverState(it.state), time = it.time)
            }
        }

        /**
         * All nine fields are copied as they are. No durations or start times are computed here.
         */
        private fun createDriverState(apiDriverState: ApiDriverState?): DriverState? {
            return apiDriverState?.let {
                DriverState(
                        activityStartTime = it.activityStartTime,
                        activity = it.activity,
                        nextBreakStartTime = it.nextBreakStartTime,
                        drivingDuration = it.drivingDuration,
                        restingDuration = it.restingDuration,
                        workingDuration = it.workingDuration,
                        drivingOrWorkingStartTime = it.drivingOrWorkingStartTime,
                        dailyDriverMaxHours = it.dailyDriverMaxHours,
                        timestamp = it.timestamp
                )
            }
        }

        /**
         * Each transport's next waypoint is converted through createNextWaypoint. A transport with
         * no waypoint is kept with a null waypoint. A null list gives an empty list, and order
         * follows the API list.
         */
        private fun createActiveTransport(list: List<ApiActiveTransport>?): List<ActiveTransport> {
            val appList = arrayListOf<ActiveTransport>()

            list?.let {
                for (item in it) {
                    appList.add(ActiveTransport(id = item.id, name = item.name, firstRta = item.firstRta, nextWaypoint = createNextWaypoint(item.nextWaypoint)))
                }
            }

            return appList
        }

        /**
         * Copies coordinates, name, both arrival times and the distance values unchanged.
         */
        private fun createNextWaypoint(apiNextWaypoint: ApiNextWaypoint?): NextWaypoint? {
            return apiNextWaypoint?.let {
                NextWaypoint(lat = it.lat, lon = it.lon, name = it.name, rta = it.rta, eta = it.eta, estimatedDistance = it.estimatedDistance, remainingDistancePercentage = it.remainingDistancePercentage)
            }
        }

        /**
         * Produces one entry per API entry, in order. For example, two API entries in different
         * languages give two AddressStructure entries, each keeping its own lang.
         */
        private fun createAddressStructure(list: List<ApiAddressStructure>?): List<AddressStructure> {
            val appList = arrayListOf<AddressStructure>()
            list?.let {
                for (item in it) {
                    appList.add(
                            AddressStructure(
                                    lang = item.lang,
                                    address = item.address,
                                    postalCode = item.postalCode,
                                    countryCode = item.countryCode,
                                    town = item.town,
                                    country = item.country,
                                    route = item.route,
                                    streetAddress = item.streetAddress
                            )
                    )
                }
            }

            return appList
        }

        /**
         * A charging object with a null on flag becomes on = false, so an unknown state reads as
         * not charging. A null charging object still yields null.
         */
        private fun createCharging(apiCharging: ApiCharging?): Charging? {
            return apiCharging?.let {
                Charging(on = it.on ?: false, time = it.time)
            }
        }

        /**
         * Only id, customLabel and registrationNumber are copied. A null list gives an empty list.
         */
        private fun createTrailers(list: List<ApiTrailer>?): List<Trailer> {
            val appList = arrayListOf<Trailer>()
            list?.let {
                for (item in it) {
                    appList.add(
                            Trailer(
                                    id = item.id,
                                    customLabel = item.customLabel,
                                    registrationNumber = item.registrationNumber
                            )
                    )
                }
            }

            return appList
        }
    }
}
