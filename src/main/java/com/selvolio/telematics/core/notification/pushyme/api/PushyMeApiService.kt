/*
 * Retrofit endpoints that register or unregister a Pushy device token for an app id, both sent as
 * GET path segments. Calls suspend and return the raw Response, so callers must check the HTTP
 * status and body themselves.
 */
package com.selvolio.telematics.core.notification.pushyme.api

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface PushyMeApiService  {

    @GET("/notification/api/notification/pushyme/register/{appId}/{device}")
    suspend fun register(
        @Path("appId") appId: String,
        @Path("device") deviceToken: String): Response<ResponseBody>

    @GET("/notification/api/notification/pushyme/unregister/{appId}/{device}")
    suspend fun unregister(@Path("appId") appId: String,
                   @Path("device") deviceToken: String): Response<ResponseBody>

}
