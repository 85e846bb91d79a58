package com.selvolio.telematics.core.data.api.transport.response

import com.selvolio.telematics.core.data.api.transport.ApiTransport
import com.google.gson.annotations.SerializedName

/**
 * Api transports response
 *
 * @property list
 * @constructor Create Api transports response
 */
data class ApiTransportsResponse(
    @SerializedName("get_Transports")
    val list: List<ApiTransport>?,
)
