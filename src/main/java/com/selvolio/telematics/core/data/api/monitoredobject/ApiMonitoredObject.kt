/*
 * Gson model of one monitored object; since every constructor parameter has a default, Kotlin
 * generates a no-argument constructor and absent keys keep these defaults.
 */
package com.selvolio.telematics.core.data.api.monitoredobject

import com.google.gson.annotations.SerializedName

data class ApiMonitoredObject(
    @SerializedName("id") val id: Long = 0L,
    @SerializedName("clientId") val clientId: Long? = -1L,
    @SerializedName("externalId") val externalId: String? = null,
    @SerializedName("registrationNumber") val registrationNumber: String? = null,
    @SerializedName("plate") val plate: String? = null,
    @SerializedName("monitoredObjectTypeId") val monitoredObjectTypeId: Int? = -1,
    @SerializedName("monitoringDeviceId") val monitoringDeviceId: Int? = -1,
    @SerializedName("deleted") val deleted: Boolean = false
)
