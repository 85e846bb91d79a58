/*
 * Type of a monitored object, with id, name and label all nullable in JSON.
 */
package com.selvolio.telematics.core.data.api.vehicle

import com.google.gson.annotations.SerializedName

data class ApiMonitoredObjectType(
    @SerializedName("id") val id: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("label") val label: String?
)
