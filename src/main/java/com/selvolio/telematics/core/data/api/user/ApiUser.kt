/*
 * Gson model of a user; because every field has a default, missing JSON keys keep these defaults.
 */
package com.selvolio.telematics.core.data.api.user

import com.google.gson.annotations.SerializedName

data class ApiUser(
    @SerializedName("id")
    var id: Long = 0,

    @SerializedName("name")
    var name: String? = null,

    @SerializedName("surname")
    var surName: String? = null,

    @SerializedName("clientId")
    var clientId: Long? = -1,

    @SerializedName("sso_id")
    var ssoId: String? = null,

    @SerializedName(value = "groups", alternate = ["Groups"])
    var groups: List<ApiUserGroup>? = emptyList(),

    @SerializedName("deleted")
    var deleted: Boolean = false
)
