/*
 * Loads driver-behaviour data on the IO dispatcher. It calls the driver or the dispatcher endpoint
 * depending on the login's credential type, then converts the response body into the app model
 * through the factory. Missing rights, a null body and any thrown exception all give null.
 */
package com.selvolio.telematics.core.data.app.driverbehaviourlight.repo

import android.util.Log
import com.selvolio.telematics.core.auth.repo.AuthBase
import com.selvolio.telematics.core.data.api.driverbehaviourlight.service.ApiDriverBehaviourLightService
import com.selvolio.telematics.core.data.app.driverbehaviourlight.factory.AppDriverBehaviourLightFactory
import com.selvolio.telematics.core.data.app.driverbehaviourlight.model.DriverBehaviourLightData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

data class DriverBehaviourLightRepo(
    private val api: ApiDriverBehaviourLightService,
    private val auth: AuthBase
) :
    DriverBehaviourLightRepoBase {
    override suspend fun getData(driverId: Long?): DriverBehaviourLightData? = withContext(Dispatchers.IO) {

        // Rights that are absent or lack driver behaviour skip the network call entirely.
        if (auth.userRights?.hasDriverBehaviour() != true) return@withContext null

        try {
            // credential type 1 is a driver login, anything else a dispatcher
            val response = if (auth.credentialType == 1) {
                api.getDataAsDriver(driverId = driverId)
            } else {
                api.getDataAsDispatcher(driverId = driverId)
            }

            return@withContext response.body()?.let { AppDriverBehaviourLightFactory.createDriverBehaviourLightData(it) }
        } catch (e: Exception) {
            // The exception is logged and not rethrown, so callers see the same null as for
            // missing data.
            Log.e("DriverBehaviourLRepo", "GetData failed:", e)
        }

        return@withContext null
    }
}
