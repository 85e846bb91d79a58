/*
 * Loads driver behaviour data for the current user on the IO dispatcher. It first checks the
 * user's rights, then calls the driver or dispatcher endpoint depending on the credential type,
 * and converts the response body into the app model through AppDriverBehaviourFactory.
 */
package com.selvolio.telematics.core.data.app.driverbehaviour.repo

import android.util.Log
import com.selvolio.telematics.core.auth.repo.AuthBase
import com.selvolio.telematics.core.data.api.driverbehaviour.service.ApiDriverBehaviourService
import com.selvolio.telematics.core.data.app.driverbehaviour.factory.AppDriverBehaviourFactory
import com.selvolio.telematics.core.data.app.driverbehaviour.model.DriverBehaviourData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Depends on auth for both the rights check and the endpoint choice, so both are read fresh on
 * every call rather than cached.
 */
data class DriverBehaviourRepo(
    private val api: ApiDriverBehaviourService,
    private val auth: AuthBase
) : DriverBehaviourRepoBase {

    /** Loads driver behaviour data as driver or as dispatcher, depending on the credential type. */
    override suspend fun getData(driverId: Long?): DriverBehaviourData? {
        return withContext(Dispatchers.IO) {
            val rights = auth.userRights
            // The `!= true` check treats a null rights object like a false hasDriverBehaviour(),
            // and in both cases null is returned without any network call.
            if (rights?.hasDriverBehaviour() != true) return@withContext null

            try {
                val type = auth.credentialType
                // credential type 1 is a driver
                val resp = if (type == 1) {
                    api.getDataAsDriver(driverId = driverId)
                } else {
                    // Any credential type other than 1, including null, takes the dispatcher
                    // endpoint.
                    api.getDataAsDispatcher(driverId = driverId)
                }

                // Only the body is read: a null body gives null, and otherwise the factory maps it
                // into the app model.
                resp.body()?.let { AppDriverBehaviourFactory.createDriverBehaviourData(it) }
            } catch (e: Exception) {
                // Any exception from the call or the mapping is logged and becomes null, so
                // callers get null both for missing rights and for failures.
                Log.e("DriverBehaviourRepo", "GetData failed:", e)
                null
            }
        }
    }
}
