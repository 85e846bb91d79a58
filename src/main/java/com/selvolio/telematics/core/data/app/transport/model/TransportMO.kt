/*
 * Gson model that ties a transport to one monitored object over a start and end time, with a
 * primary flag.
 */
package com.selvolio.telematics.core.data.app.transport.model

import com.google.gson.annotations.SerializedName

data class TransportMO(
    @SerializedName("monitoredObjectId")
    val monitoredObjectId: Long? = null,
    @SerializedName("endTime")
    val endTime: String? = null,
    @SerializedName("startTime")
    val startTime: String? = null,
    @SerializedName("primary")
    val primary: Boolean? = false
)
