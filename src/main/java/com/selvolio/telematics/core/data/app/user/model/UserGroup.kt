/*
 * Describes one group a user belongs to. isDriver and isDispatcher compare name exactly and
 * case-sensitively, and a null name gives false.
 */
package com.selvolio.telematics.core.data.app.user.model

import com.google.gson.annotations.SerializedName

data class UserGroup(
    @SerializedName("id") var id: Long,
    @SerializedName("client_id") var clientId: Long,
    @SerializedName("label") var label: String?,
    @SerializedName("name") var name: String?
) {

    fun isDriver() = name.equals("driver")

    fun isDispatcher() = name.equals("dispatcher")
}
