/*
 * Vehicle snapshot that Gson fills from JSON, grouping GPS fix, ignition state, fuel tanks,
 * address, driver, transports, charging and trailers under one monitored object id. Nested values
 * are separate classes parsed the same way.
 */
package com.selvolio.telematics.core.data.api.vehicle

import com.selvolio.telematics.core.data.api.general.ApiAddressStructure
import com.google.gson.annotations.SerializedName

/**
 * Open, not a data class, so it gets no generated equals or copy. lastChangeState reads either key
 * spelling; registrationNumber comes from key rn and is mutable.
 */
open class ApiVehicle(
    @SerializedName("monitoredObjectId") val monitoredObjectId: String,
    @SerializedName("gpsData") val gpsData: ApiGpsData?,
    @SerializedName("stateData") val stateData: ApiStateData?,
    @SerializedName("fuelTanks") val fuelTanks: List<ApiFuelTank>?,
    @SerializedName("address") val address: String?,
    @SerializedName("address_structured") val addressStructured: List<ApiAddressStructure>?,
    @SerializedName("odometer") val odometer: Double?,
    @SerializedName("driver") val driver: ApiDriver?,
    @SerializedName("activeTransports") val activeTransports: List<ApiActiveTransport>?,
    @SerializedName("rn") var registrationNumber: String? = null,
    @SerializedName(value = "last_change_state", alternate = ["lastChangeState"]) val lastChangeState: String? = null,
    @SerializedName("monitoredObjectType") val monitoredObjectType: ApiMonitoredObjectType? = null,
    @SerializedName("monitoredObjectFuelType") val monitoredObjectFuelType: String? = null,
    @SerializedName("charging") val charging: ApiCharging? = null,
    @SerializedName("trailers") val trailers: List<ApiTrailer>?
)
