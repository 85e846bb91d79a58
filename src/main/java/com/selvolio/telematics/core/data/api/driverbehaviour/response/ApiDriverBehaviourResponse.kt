/*
 * Gson maps a driver-behaviour response body onto this type: two nullable score lists under the
 * keys "prev" and "act", plus a driver count.
 */
package com.selvolio.telematics.core.data.api.driverbehaviour.response

import com.selvolio.telematics.core.data.api.driverbehaviour.ApiDriverBehaviourScore
import com.google.gson.annotations.SerializedName

data class ApiDriverBehaviourResponse(
    @SerializedName("prev")
    val prev: List<ApiDriverBehaviourScore>?,
    @SerializedName("act")
    val act: List<ApiDriverBehaviourScore>?,
    @SerializedName("number_of_drivers")
    val numberOfDrivers: Int
)
