/*
 * Type of a monitored object as Gson maps it from JSON; id, name and label may each be null.
 */
package com.selvolio.telematics.core.data.app.vehicle.model

import com.google.gson.annotations.SerializedName

data class MonitoredObjectType (
    @SerializedName("id")
    val id: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("label")
    val label: String?
)
