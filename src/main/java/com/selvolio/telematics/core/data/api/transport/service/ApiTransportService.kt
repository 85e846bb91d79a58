/*
 * Declares a Retrofit service that reads transports over GraphQL. Both calls POST a
 * GQLQueryContainer body to api/graphql, and each GQLQuery value matches the JSON key that its
 * response class reads.
 */
package com.selvolio.telematics.core.data.api.transport.service

import com.selvolio.telematics.core.data.api.transport.response.ApiTransportResponse
import com.selvolio.telematics.core.data.api.transport.response.ApiTransportsResponse
import com.selvolio.telematics.core.graphql.core.GQLQuery
import com.selvolio.telematics.core.graphql.core.GQLQueryContainer
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface ApiTransportService {
    /**
     * If the caller passes no container, a default one built with no arguments is sent.
     */
    @GQLQuery("get_Transports")
    @POST("api/graphql")
    suspend fun getTransports(@Body query: GQLQueryContainer = GQLQueryContainer()): Response<ApiTransportsResponse>

    @GQLQuery("get_Transport")
    @POST("api/graphql")
    suspend fun getTransport(@Body query: GQLQueryContainer = GQLQueryContainer()): Response<ApiTransportResponse>
}
