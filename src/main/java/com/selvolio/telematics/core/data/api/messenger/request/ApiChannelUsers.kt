/*
 * Gson body that carries a nullable collection of user strings under the "users" key.
 */
package com.selvolio.telematics.core.data.api.messenger.request

import com.google.gson.annotations.SerializedName

data class ApiChannelUsers(
    @SerializedName("users")
    val users: Collection<String>?
)
