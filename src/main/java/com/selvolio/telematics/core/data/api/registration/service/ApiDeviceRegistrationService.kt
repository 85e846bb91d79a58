/*
 * Retrofit service that registers the device by POSTing a RegistrationDetail as JSON and returning
 * the token-bearing reply.
 */
package com.selvolio.telematics.core.data.api.registration.service

import com.selvolio.telematics.core.data.api.registration.request.RegistrationDetail
import com.selvolio.telematics.core.data.api.registration.response.ApiDeviceRegistrationResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

internal interface ApiDeviceRegistrationService {
    /**
     * The relative path resolves against the Retrofit base URL, and its trailing slash stays part
     * of the request path.
     */
    @POST("main-data-new/driver-application/")
    suspend fun registration(@Body body: RegistrationDetail)  : Response<ApiDeviceRegistrationResponse>
}
