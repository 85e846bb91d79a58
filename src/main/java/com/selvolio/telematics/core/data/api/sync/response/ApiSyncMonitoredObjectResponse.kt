/*
 * One sync reply for monitored objects: the reply's count plus a results list, which is nullable
 * and must be null-checked before use.
 */
package com.selvolio.telematics.core.data.api.sync.response

import com.selvolio.telematics.core.data.api.sync.ApiSyncMonitoredObject
import com.google.gson.annotations.SerializedName

data class ApiSyncMonitoredObjectResponse(
        @SerializedName("count") val count: Int,
        @SerializedName("results") val results: List<ApiSyncMonitoredObject>?
)
