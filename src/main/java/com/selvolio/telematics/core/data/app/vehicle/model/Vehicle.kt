/*
 * Models one vehicle's current snapshot as Gson reads it from JSON: position, state, fuel tanks,
 * address, driver, active transports, charging and trailers. The odometer is private and is read
 * only through odometer(), which returns 0.0 when the value is null.
 */
package com.selvolio.telematics.core.data.app.vehicle.model

import com.selvolio.telematics.core.data.app.general.AddressStructure
import com.google.gson.annotations.SerializedName

/**
 * The class is open, so it can be subclassed. lastChangeState accepts either "last_change_state"
 * or "lastChangeState" in JSON, and registrationNumber is read from the key "rn".
 */
open class Vehicle(
    @SerializedName("monitoredObjectId")
    val monitoredObjectId: String,

    @SerializedName("gpsData")
    val gpsData: GpsData?,

    @SerializedName("stateData")
    val stateData: StateData?,

    @SerializedName("fuelTanks")
    val fuelTanks: List<FuelTank>?,

    @SerializedName("address")
    val address: String?,

    @SerializedName("address_structured")
    var addressStructured: List<AddressStructure>?,

    @SerializedName("odometer")
    private val odometer: Double?,

    @SerializedName("driver")
    val driver: Driver?,

    @SerializedName("activeTransports")
    val activeTransports: List<ActiveTransport>?,

    @SerializedName("rn")
    var registrationNumber: String? = null,

    @SerializedName(value = "last_change_state", alternate = ["lastChangeState"])
    val lastChangeState: String? = null,

    @SerializedName("monitoredObjectType")
    val monitoredObjectType: MonitoredObjectType? = null,

    @SerializedName("monitoredObjectFuelType")
    var monitoredObjectFuelType: String? = null,

    @SerializedName("charging")
    val charging: Charging? = null,

    @SerializedName("trailers")
    var trailers: List<Trailer>?
) {
    /**
     * A missing odometer reads as 0.0, so callers cannot tell an absent value from a real zero
     * reading.
     */
    fun odometer(): Double {
        return odometer ?: 0.0
    }
}
