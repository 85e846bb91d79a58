/*
 * Retrofit service that posts a GraphQL query container to api/graphql and returns the parsed trip
 * list wrapped in a Response.
 */
package com.selvolio.telematics.core.data.api.trip.service

import com.selvolio.telematics.core.data.api.trip.response.ApiTripsResponse
import com.selvolio.telematics.core.graphql.core.GQLQuery
import com.selvolio.telematics.core.graphql.core.GQLQueryContainer
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface ApiTripService {

    /**
     * The query name "get_Trips" matches the JSON key that ApiTripsResponse reads.
     */
    @POST("api/graphql")
    @GQLQuery("get_Trips")
    suspend fun getTrips(@Body query: GQLQueryContainer = GQLQueryContainer()): Response<ApiTripsResponse>
}
