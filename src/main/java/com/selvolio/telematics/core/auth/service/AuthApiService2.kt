/*
 * Retrofit calls to the main-data-new service. One fetches a temporary driver login token by user
 * id, and the other two log a driver in or refresh the driver's token by ssoId with a JSON body.
 * Both of those return AccessTokenResponse.
 */
package com.selvolio.telematics.core.auth.service

import com.selvolio.telematics.core.auth.request.LoginDriverBody
import com.selvolio.telematics.core.auth.request.RefreshLoginDriverRequest
import com.selvolio.telematics.core.auth.response.AccessTokenResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface AuthApiService2 {

    /**
     * The token arrives as a bare String body, and the sync_access_token query parameter is always
     * sent.
     */
    @GET("main-data-new/ew-truck-driver/driver/{userId}/login-token/")
    suspend fun getTemporaryLoginDriverToken(
        @Path("userId") userId: Long?,
        @Query("sync_access_token") syncAccessToken: String
    ): Response<String>

    @POST("main-data-new/user/{ssoId}/refreshToken/")
    suspend fun refreshDriverToken(
        @Path("ssoId") ssoId: String,
        @Body body: RefreshLoginDriverRequest,
    ): Response<AccessTokenResponse>

    @POST("main-data-new/user/{ssoId}/login/")
    suspend fun loginDriver(
        @Path("ssoId") ssoId: String,
        @Body body: LoginDriverBody,
    ): Response<AccessTokenResponse>
}
