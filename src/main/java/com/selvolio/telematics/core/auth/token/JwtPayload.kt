/*
 * Carries the decoded JWT claims that Gson maps from the payload JSON. Each property is bound to
 * its JSON key through SerializedName, so Kotlin names such as authTime may differ from the claim
 * keys. A claim missing from the JSON leaves its String property null.
 */
package com.selvolio.telematics.core.auth.token

import com.google.gson.annotations.SerializedName

data class JwtPayload(
    @field:SerializedName("jti") val jti: String?,
    @field:SerializedName("exp") val exp: Long = 0,
    @field:SerializedName("nbf") val nbf: Long = 0,
    @field:SerializedName("iss") val iss: String?,
    @field:SerializedName("sub") val sub: String?,
    @field:SerializedName("typ") val typ: String?,
    @field:SerializedName("azp") val azp: String?,
    @field:SerializedName("auth_time") val authTime: Long = 0,
    @field:SerializedName("session_state") val sessionState: String?,
    @field:SerializedName("acr") val acr: String?,
    @field:SerializedName("scope") val scope: String?,
    @field:SerializedName("binaryRights") val binaryRights: String?,
    @field:SerializedName("crm_account_id") val crmAccountId: String?,
    @field:SerializedName("contactNumber") val contactNumber: String?,
    @field:SerializedName("name") val name: String?,
    @field:SerializedName("given_name") val givenName: String?,
    @field:SerializedName("accountNumber") val accountNumber: String?,
    @field:SerializedName("locale") val locale: String?,
    @field:SerializedName("family_name") val familyName: String?,
    @field:SerializedName("crm_contact_id") val crmContactId: String?,
    @field:SerializedName("email") val email: String?,
    @field:SerializedName("usr") val usr: String?
)
