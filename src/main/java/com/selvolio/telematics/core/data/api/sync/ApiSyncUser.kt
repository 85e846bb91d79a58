/*
 * User entry from sync replies. Name, surname and sso_id are nullable, so callers must handle them
 * being null.
 */
package com.selvolio.telematics.core.data.api.sync

import com.google.gson.annotations.SerializedName

data class ApiSyncUser(
        @SerializedName("id") val id: Long,
        @SerializedName("name") val name: String?,
        @SerializedName("surname") val surName: String?,
        @SerializedName("sso_id") val ssoId: String?
)
