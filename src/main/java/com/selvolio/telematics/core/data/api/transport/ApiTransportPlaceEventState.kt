/*
 * Ties a state to an eventRuleName; state is typed Any, so its runtime type follows the JSON
 * value.
 */
package com.selvolio.telematics.core.data.api.transport

import com.google.gson.annotations.SerializedName

data class ApiTransportPlaceEventState(
    @SerializedName("eventRuleName")
    var eventRuleName: String?,
    @SerializedName("state")
    var state: Any?
){}
