/*
 * Holds the Gson-decoded reply shared by both driver behaviour light calls in
 * ApiDriverBehaviourLightService.
 */
package com.selvolio.telematics.core.data.api.driverbehaviourlight.response

import com.selvolio.telematics.core.data.api.driverbehaviourlight.ApiDriverBehaviourLightSummaryScore
import com.google.gson.annotations.SerializedName

/**
 * A missing prev or act key leaves that list null, and a missing number_of_drivers leaves 0.
 */
data class ApiDriverBehaviourLightResponse(
    @SerializedName("prev")
    val prev: List<ApiDriverBehaviourLightSummaryScore>?,

    @SerializedName("act")
    val act: List<ApiDriverBehaviourLightSummaryScore>?,

    @SerializedName("number_of_drivers")
    val numberOfDrivers: Int
)
