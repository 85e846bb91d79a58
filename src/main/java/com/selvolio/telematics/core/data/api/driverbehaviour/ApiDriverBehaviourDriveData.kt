/*
 * Holds one parsed driver-behaviour response: a partial breakdown for each JSON key highway,
 * nocity, city and other, plus a summary, any of which stays null when absent.
 */
package com.selvolio.telematics.core.data.api.driverbehaviour

import com.google.gson.annotations.SerializedName

data class ApiDriverBehaviourDriveData(
    @SerializedName("highway") val highway: ApiDriverBehaviourDriveDataPartial?,
    @SerializedName("nocity") val nocity: ApiDriverBehaviourDriveDataPartial?,
    @SerializedName("city") val city: ApiDriverBehaviourDriveDataPartial?,
    @SerializedName("other") val other: ApiDriverBehaviourDriveDataPartial?,
    @SerializedName("summary") val summary: ApiDriverBehaviourDriveDataSummary?,
)
