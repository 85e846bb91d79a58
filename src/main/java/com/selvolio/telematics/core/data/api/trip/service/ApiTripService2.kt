/*
 * Retrofit REST endpoints that list one monitored object's trips, with an optional date range and
 * limit/offset paging; Retrofit omits null query parameters.
 */
package com.selvolio.telematics.core.data.api.trip.service

import com.selvolio.telematics.core.data.api.trip.response.ApiSummaryTripsResponse
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface ApiTripService2 {

    /**
     * Returns the raw unparsed body, which the caller must read and close.
     */
    @GET("backend-api/v1/trips/")
    suspend fun getTrips(
        @Query("monitored_object_id") monitoredObjectId: String,
        @Query("date_from", encoded = true) dateFrom: String? = null,
        @Query("date_to", encoded = true) dateTo: String? = null,
        @Query("limit") limit: Int? = null,
        @Query("offset") offset: Int? = null,
        @Query("strip_metadata") stripMetadata: Boolean = false
    ): Response<ResponseBody>

    /**
     * Adds an optional driver filter and parses into ApiSummaryTripsResponse.
     */
    @GET("backend-api/v2/trips/")
    suspend fun getTripsV2(
        @Query("monitored_object_id") monitoredObjectId: String,
        @Query("driver_id") driverId: String? = null,
        @Query("date_from", encoded = true) dateFrom: String? = null,
        @Query("date_to", encoded = true) dateTo: String? = null,
        @Query("limit") limit: Int? = null,
        @Query("offset") offset: Int? = null,
        @Query("strip_metadata") stripMetadata: Boolean = false
    ): Response<ApiSummaryTripsResponse>

}
