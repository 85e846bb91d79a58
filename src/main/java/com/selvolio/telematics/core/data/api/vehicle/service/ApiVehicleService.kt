/*
 * Declares a Retrofit service whose one suspend call posts a GraphQL body to api/graphql and
 * returns the raw Response.
 */
package com.selvolio.telematics.core.data.api.vehicle.service

import com.selvolio.telematics.core.data.api.vehicle.response.ApiSubscribeVehicleResponse
import com.selvolio.telematics.core.graphql.core.GQLQuery
import com.selvolio.telematics.core.graphql.core.GQLQueryContainer
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface ApiVehicleService {
    /**
     * Callers may omit the body, in which case a default GQLQueryContainer is sent.
     */
    @GQLQuery("subscribeVehicles")
    @POST("api/graphql")
    suspend fun subscribeVehicles(@Body query: GQLQueryContainer = GQLQueryContainer()): Response<ApiSubscribeVehicleResponse>
}
