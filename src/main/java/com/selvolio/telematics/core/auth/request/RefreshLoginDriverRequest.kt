/*
 * Gson request body carrying a possibly null refresh token.
 */
package com.selvolio.telematics.core.auth.request

import com.google.gson.annotations.SerializedName

data class RefreshLoginDriverRequest(@SerializedName("refreshToken") val refreshToken: String?)
