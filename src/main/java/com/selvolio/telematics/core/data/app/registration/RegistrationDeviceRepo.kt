/*
 * Registers the device with the remote service and keeps the returned sync access token in
 * SharedPreferences. registration runs on the IO dispatcher, sends the push token, IMEI and
 * version name, and returns true only when a non-empty token came back. getToken reads that stored
 * token, and clear removes every key in the preferences, not just the token.
 */
package com.selvolio.telematics.core.data.app.registration

import android.annotation.SuppressLint
import android.content.SharedPreferences
import com.selvolio.telematics.core.data.api.registration.request.RegistrationDetail
import com.selvolio.telematics.core.data.api.registration.response.ApiDeviceRegistrationResponse
import com.selvolio.telematics.core.data.api.registration.service.ApiDeviceRegistrationService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

internal class RegistrationDeviceRepo(
    private val api: ApiDeviceRegistrationService,
    private val sharedPreferences: SharedPreferences
) : RegistrationDeviceRepoBase {

    @SuppressLint("ApplySharedPref")
    override suspend fun registration(
        pushyMeToken: String,
        imei: String,
        versionName: String
    ): Boolean = withContext(Dispatchers.IO) {
        val response =
            try {
                val body = RegistrationDetail(pushyMeToken, imei, versionName)
                val response: Response<ApiDeviceRegistrationResponse> = api.registration(body)
                response.body()
            } catch (e: Exception) {
                // Any failure while building the request or calling the API ends with false, and
                // nothing is stored.
                return@withContext false
            }
        return@withContext try {
            // A null body, such as from an unsuccessful response, gives a null token here.
            val sync = response?.syncAccessToken
            if (sync != null) {
                // commit writes synchronously, so the token is saved before true is returned; an
                // empty token is still saved but reported as false.
                sharedPreferences.edit().putString(KEY_TOKEN, sync).commit()
            }
            !sync.isNullOrEmpty()
        } catch (e: Exception) {
            false
        }
    }

    override fun getToken(): String? {
        return sharedPreferences.getString(KEY_TOKEN, null)
    }

    override fun clear() {
        sharedPreferences.edit().clear().apply()
    }

    companion object {
        private const val KEY_TOKEN = "token"
    }
}
