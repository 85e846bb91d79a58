/*
 * Wraps the user list that the user query returns under "get_Users".
 */
package com.selvolio.telematics.core.data.api.user.response

import com.selvolio.telematics.core.data.api.user.ApiUser
import com.google.gson.annotations.SerializedName

internal data class ApiUsersResponse(
    @SerializedName("get_Users")
    val array: List<ApiUser>?
)
