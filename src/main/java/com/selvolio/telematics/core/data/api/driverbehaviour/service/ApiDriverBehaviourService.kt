/*
 * Retrofit interface for two GET endpoints that return the same driver-behaviour response. The
 * suspend functions run inside a coroutine and wrap the body in Response, so callers can check the
 * HTTP status before reading it.
 */
package com.selvolio.telematics.core.data.api.driverbehaviour.service

import com.selvolio.telematics.core.data.api.driverbehaviour.response.ApiDriverBehaviourResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface ApiDriverBehaviourService {

    /**
     * Every query parameter defaults to null, and Retrofit leaves null query parameters out of the
     * URL, so callers pass only the filters they need.
     */
    @GET("backend-api/v1/driverbehaviour/my")
    suspend fun getDataAsDispatcher(
        @Query("name") name: String? = null,
        @Query("driver_id") driverId: Long? = null,
        @Query("from_t") from: String? = null
    ): Response<ApiDriverBehaviourResponse>

    /**
     * Takes the same parameters and returns the same response type as the call above; only the
     * path differs.
     */
    @GET("backend-api/v1/driverbehaviour/my/mobile-apps")
    suspend fun getDataAsDriver(
        @Query("name") name: String? = null,
        @Query("driver_id") driverId: Long? = null,
        @Query("from_t") from: String? = null
    ): Response<ApiDriverBehaviourResponse>
}
