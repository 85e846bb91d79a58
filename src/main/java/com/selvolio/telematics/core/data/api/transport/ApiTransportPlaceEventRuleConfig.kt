/*
 * One named integer setting in an event rule's config list; either part may be null.
 */
package com.selvolio.telematics.core.data.api.transport

import com.google.gson.annotations.SerializedName

data class ApiTransportPlaceEventRuleConfig(
    @SerializedName("name")
    var name: String?,
    @SerializedName("value")
    var value: Int?
){}
