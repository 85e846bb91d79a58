/*
 * Declares a Retrofit REST service for transports under backend-api/v1. Two GET calls read
 * transports, and three PATCH calls change a place or a task inside a transport, named by ids in
 * the path.
 */
package com.selvolio.telematics.core.data.api.transport.service

import com.selvolio.telematics.core.data.api.transport.ApiTransport
import com.selvolio.telematics.core.data.api.transport.ApiTransportPlace
import com.selvolio.telematics.core.data.api.transport.ApiTransportPlaceTask
import com.google.gson.JsonObject
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiTransportService2 {
    /**
     * Retrofit leaves a null query parameter out of the URL, so callers set only the filters they
     * need. monitoredObjectId is a Long, while the other filters are strings.
     */
    @GET("backend-api/v1/transports/")
    suspend fun getTransports(
        @Query("from_date") fromDate: String? = null,
        @Query("to_date") toDate: String? = null,
        @Query("subscribe_device") deviceId: String? = null,
        @Query("subscribe_user") ssoId: String? = null,
        @Query("monitored_object_id") monitoredObjectId: Long? = null,
        @Query("last_updated") lastUpdated: String? = null
    ): Response<List<ApiTransport>>

    /**
     * transportId is nullable, but Retrofit throws when a path parameter is null at call time.
     */
    @GET("backend-api/v1/transports/{transport}")
    suspend fun getTransport(@Path("transport") transportId: String?): Response<ApiTransport>

    /**
     * ata is sent as a query parameter with no body, and the reply is parsed as an
     * ApiTransportPlace.
     */
    @PATCH("backend-api/v1/transports/{transport}/place/{place}/set_ata")
    suspend fun patchTransportPlaceAta(
        @Path("transport") transportId: String,
        @Path("place") placeId: String,
        @Query("ata") ata: String
    ): Response<ApiTransportPlace>

    @PATCH("backend-api/v1/transports/{transport}/place/{place}/resolve")
    suspend fun patchTransportPlaceResolvedByDriver(
        @Path("transport") transportId: String,
        @Path("place") placeId: String,
        @Query("resolved_by_driver_at") resolvedByDriverAt: String
    ): Response<ApiTransportPlace>

    /**
     * The JsonObject body is sent as given, so its keys must match the server's field names. The
     * reply is parsed as a single ApiTransportPlaceTask.
     */
    @PATCH("backend-api/v1/transports/{transport}/place/{place}/task/{task}")
    suspend fun patchTransportTask(
        @Path("transport") transportId: String,
        @Path("place") placeId: String,
        @Path("task") taskId: String,
        @Body body: JsonObject
    ): Response<ApiTransportPlaceTask>
}
