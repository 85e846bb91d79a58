/*
 * Holds the monitored objects read from the get_MonitoredObjects key; the list is null when that
 * key is absent.
 */
package com.selvolio.telematics.core.data.api.monitoredobject.response

import com.selvolio.telematics.core.data.api.monitoredobject.ApiMonitoredObject
import com.google.gson.annotations.SerializedName

data class ApiMonitoredObjectsResponse(
    // List of monitored objects
    @SerializedName("get_MonitoredObjects") val list: List<ApiMonitoredObject>?
)
