/*
 * Retrofit definitions for the OpenID Connect token and logout endpoints of one realm, each sent
 * as a form-encoded POST. Default arguments fill grant_type and client_id from the companion
 * constants, so callers pass only credentials or a refresh token. Each call returns the raw
 * Response, and checking its status is left to the caller.
 */
package com.selvolio.telematics.core.auth.service

import com.selvolio.telematics.core.auth.response.AccessTokenResponse
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface AuthApiService {

    @FormUrlEncoded
    @POST("auth/realms/selvolio/protocol/openid-connect/token")
    suspend fun refreshToken(
        @Field("grant_type") grantType: String = GRANT_TYPE_REFRESH,
        @Field("client_id") clientId: String = CLIENT_ID,
        @Field("refresh_token") refreshToken: String?
    ): Response<AccessTokenResponse>

    @FormUrlEncoded
    @POST("auth/realms/selvolio/protocol/openid-connect/logout")
    suspend fun logout(
        @Field("client_id") clientId: String = CLIENT_ID,
        @Field("refresh_token") refreshToken: String
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("auth/realms/selvolio/protocol/openid-connect/token")
    suspend fun login(
        @Field("grant_type") grantType: String = GRANT_TYPE_PASSWORD,
        @Field("client_id") clientId: String = CLIENT_ID,
        @Field("username") userName: String,
        @Field("password") password: String
    ): Response<AccessTokenResponse>

    companion object {
        private const val CLIENT_ID = "telematics-web"
        private const val GRANT_TYPE_PASSWORD = "password"
        private const val GRANT_TYPE_REFRESH = "refresh_token"
    }
}
