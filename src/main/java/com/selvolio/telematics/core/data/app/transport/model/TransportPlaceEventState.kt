/*
 * Gson model pairing an event rule name with an untyped JSON state value.
 */
package com.selvolio.telematics.core.data.app.transport.model

import com.google.gson.annotations.SerializedName

data class TransportPlaceEventState (
    @SerializedName("eventRuleName")
    var eventRuleName: String?,
    @SerializedName("state")
    var state: Any?
)
