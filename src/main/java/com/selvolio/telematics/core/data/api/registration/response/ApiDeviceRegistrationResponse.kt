/*
 * Gson parses a registration reply into this, keeping only the sync_access_token string.
 */
package com.selvolio.telematics.core.data.api.registration.response

import com.google.gson.annotations.SerializedName

internal data class ApiDeviceRegistrationResponse(
        @SerializedName("sync_access_token") val syncAccessToken:String
)
