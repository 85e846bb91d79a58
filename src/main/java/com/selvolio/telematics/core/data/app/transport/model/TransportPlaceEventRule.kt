/*
 * Gson model of a named event rule on a place, with its list of config entries.
 */
package com.selvolio.telematics.core.data.app.transport.model

import com.google.gson.annotations.SerializedName

data class TransportPlaceEventRule (
    @SerializedName("name")
    var name: String?,
    @SerializedName("config")
    var config: List<TransportPlaceEventRuleConfig>? = emptyList()
)
