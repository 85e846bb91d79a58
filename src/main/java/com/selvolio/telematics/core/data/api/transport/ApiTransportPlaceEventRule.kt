/*
 * Pairs a rule name with its list of named integer config entries, both mapped from JSON by Gson.
 */
package com.selvolio.telematics.core.data.api.transport

import com.google.gson.annotations.SerializedName

data class ApiTransportPlaceEventRule(
    @SerializedName("name")
    var name: String?,
    @SerializedName("config")
    var config: List<com.selvolio.telematics.core.data.api.transport.ApiTransportPlaceEventRuleConfig>? = emptyList()
){}
