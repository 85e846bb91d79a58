/*
 * Gson model of a monitored object attached to a transport, with optional start and end times and
 * a primary flag.
 */
package com.selvolio.telematics.core.data.api.transport

import com.google.gson.annotations.SerializedName

data class ApiTransportMonitorObject(
    @SerializedName("monitoredObjectId") val monitoredObjectId: Long? = null,
    @SerializedName("endTime") val endTime: String? = null,
    @SerializedName("startTime") val startTime: String? = null,
    @SerializedName("primary") val primary: Boolean? = false,
)
