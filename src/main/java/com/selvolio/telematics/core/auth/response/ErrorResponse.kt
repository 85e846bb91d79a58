/*
 * Gson model of an error body with error and error_description keys.
 */
package com.selvolio.telematics.core.auth.response

import com.google.gson.annotations.SerializedName

data class ErrorResponse(
    var error: String? = null,
    @SerializedName("error_description")
    var errorDescription: String? = null
)
