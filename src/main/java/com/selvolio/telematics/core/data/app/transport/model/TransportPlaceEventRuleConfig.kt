/*
 * Gson model of one named integer setting inside an event rule's config.
 */
package com.selvolio.telematics.core.data.app.transport.model

import com.google.gson.annotations.SerializedName

data class TransportPlaceEventRuleConfig (
    @SerializedName("name")
    var name: String?,
    @SerializedName("value")
    var value: Int?
)
