/*
 * Suspend Retrofit GET endpoints for syncing drivers and monitored objects, paged by limit and
 * offset, with the sync access token sent as a query parameter.
 */
package com.selvolio.telematics.core.data.api.sync.service

import com.selvolio.telematics.core.data.api.sync.response.ApiSyncMonitoredObjectResponse
import com.selvolio.telematics.core.data.api.sync.response.ApiSyncUserResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface ApiSyncService {

    /**
     * Returning Response lets callers read an error status as a value instead of catching an
     * exception.
     */
    @GET("main-data-new/ew-truck-driver/driver/")
    suspend fun getDrivers(
        @Query("sync_access_token") syncAccessToken: String,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Response<ApiSyncUserResponse>

    @GET("main-data-new/ew-truck-driver/monitored-object/")
    suspend fun getMonitoredObjects(
        @Query("sync_access_token") syncAccessToken: String,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Response<ApiSyncMonitoredObjectResponse>
}
