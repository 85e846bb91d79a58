/*
 * Gson request body pairing a login token with a PIN.
 */
package com.selvolio.telematics.core.auth.request

import com.google.gson.annotations.SerializedName

data class LoginDriverBody(@SerializedName("login_token") val loginToken: String,
                           @SerializedName("pin") val pin: String)
