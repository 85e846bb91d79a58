/*
 * Gson model of an OAuth token payload. Each field accepts a snake_case or a camelCase JSON key,
 * so one class decodes token responses from both auth interfaces.
 */
package com.selvolio.telematics.core.auth.response

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so absent keys leave the tokens null and the expiry values 0.
 */
data class AccessTokenResponse (
    @SerializedName(value = "access_token", alternate = ["accessToken"])
    var accessToken: String? = null,

    @SerializedName(value = "refresh_token", alternate = ["refreshToken"])
    var refreshToken: String? = null,

    @SerializedName(value = "expires_in", alternate = ["expiresIn"])
    var expiresIn: Long = 0,

    @SerializedName(value = "refresh_expires_in", alternate = ["refreshExpiresIn"])
    var refreshExpiresIn: Long = 0,
)
