/*
 * Gson model of a user group; with no defaults, missing id or client_id are read as 0.
 */
package com.selvolio.telematics.core.data.api.user

import com.google.gson.annotations.SerializedName

data class ApiUserGroup(
    @SerializedName("id")
    var id: Long,

    @SerializedName("client_id")
    var clientId: Long,

    @SerializedName("label")
    var label: String?,

    @SerializedName("name")
    var name: String?
)
