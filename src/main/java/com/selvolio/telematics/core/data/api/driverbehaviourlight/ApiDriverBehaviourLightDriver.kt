/*
 * Gson model of a driver with a numeric id and a name and surname that may be null.
 */
package com.selvolio.telematics.core.data.api.driverbehaviourlight

import com.google.gson.annotations.SerializedName

data class ApiDriverBehaviourLightDriver(
    @SerializedName("id")
    val id: Int,

    @SerializedName("name")
    val name: String?,

    @SerializedName("surname")
    val surname: String?
)
