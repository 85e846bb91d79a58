/*
 * Sync reply for users, shaped like the monitored-object one: a count and a nullable results list
 * of ApiSyncUser.
 */
package com.selvolio.telematics.core.data.api.sync.response

import com.selvolio.telematics.core.data.api.sync.ApiSyncUser
import com.google.gson.annotations.SerializedName

data class ApiSyncUserResponse(
        @SerializedName("count") val count: Int,
        @SerializedName("results") val results: List<ApiSyncUser>?
)
