/*
 * Holds a JWT header's algorithm, type and key id, mapped by Gson from JSON.
 */
package com.selvolio.telematics.core.auth.token

import com.google.gson.annotations.SerializedName

data class JwtHeader(
    @field:SerializedName("alg") val alg: String?, @field:SerializedName(
        "typ"
    ) val type: String?, @field:SerializedName("kid") val kid: String?
)
