/*
 * Request body sent on device registration. Gson writes each property under the JSON key in its
 * @SerializedName, so pushyMeToken goes out as push_id.
 */
package com.selvolio.telematics.core.data.api.registration.request

import com.google.gson.annotations.SerializedName

internal data class RegistrationDetail(
        @SerializedName("push_id") val pushyMeToken: String,
        @SerializedName("imei") val imei: String,
        @SerializedName("version") val versionName: String
)
