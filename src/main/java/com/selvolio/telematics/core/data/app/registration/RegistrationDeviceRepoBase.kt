/*
 * Contract for device registration, reading the saved token and clearing stored data.
 */
package com.selvolio.telematics.core.data.app.registration

interface RegistrationDeviceRepoBase {

    suspend fun registration(pushyMeToken: String, imei: String, versionName: String): Boolean

    fun getToken(): String?

    fun clear()
}
