/*
 * Declares two suspending Retrofit GET calls with the same three optional query parameters and the
 * same response type. They differ only in the request path.
 */
package com.selvolio.telematics.core.data.api.driverbehaviourlight.service

import com.selvolio.telematics.core.data.api.driverbehaviourlight.response.ApiDriverBehaviourLightResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Retrofit service interface for fetching driver behaviour light data from the server.
 */
interface ApiDriverBehaviourLightService {

    /**
     * Retrofit leaves null arguments out of the query, so a call with no arguments requests the
     * bare path.
     */
    @GET("backend-api/v1/driverbehaviourlight/my")
    suspend fun getDataAsDispatcher(
        @Query("name") name: String? = null,
        @Query("driver_id") driverId: Long? = null,
        @Query("from_t") from: String? = null
    ): Response<ApiDriverBehaviourLightResponse>

    /**
     * The Response wrapper lets callers check the HTTP status before they read the body.
     */
    @GET("backend-api/v1/driverbehaviourlight/my/mobile-apps")
    suspend fun getDataAsDriver(
        @Query("name") name: String? = null,
        @Query("driver_id") driverId: Long? = null,
        @Query("from_t") from: String? = null
    ): Response<ApiDriverBehaviourLightResponse>

}
