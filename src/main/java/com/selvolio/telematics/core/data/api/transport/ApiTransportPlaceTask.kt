package com.selvolio.telematics.core.data.api.transport

import com.selvolio.telematics.core.data.api.general.ApiPayload
import com.google.gson.annotations.SerializedName

/**
 * Task at a transport place
 *
 *
 * @property id
 * @property type
 * @property action
 * @property isResolved
 * @property activityStartTime
 * @property activityEndTime
 * @property description
 * @property result
 * @property resultUnit
 * @property driverNote
 * @property payload
 * @constructor Create Api transport place task
 */
data class ApiTransportPlaceTask(
    @SerializedName("id")
    val id: String?,

    @SerializedName("type")
    val type: String?,

    @SerializedName("action")
    val action: String?,

    @SerializedName("isResolved")
    val isResolved: Boolean?,

    @SerializedName("activityStartTime")
    val activityStartTime: String?,

    @SerializedName("activityEndTime")
    val activityEndTime: String?,

    @SerializedName("description")
    val description: String?,

    @SerializedName("result")
    val result: String?,

    @SerializedName("resultUnit")
    val resultUnit: String?,

    @SerializedName("driverNote")
    val driverNote: String?,

    @SerializedName("payload")
    var payload: List<ApiPayload>? = listOf(),

    )
