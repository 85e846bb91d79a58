package com.selvolio.telematics.core.data.api.transport.response

import com.selvolio.telematics.core.data.api.transport.ApiTransport
import com.google.gson.annotations.SerializedName

/**
 * Api transport response
 *
 * @property transport
 * @constructor Create empty Api transport response
 */
data class ApiTransportResponse(
    @SerializedName("get_Transport")
    var transport: ApiTransport? = null
)
