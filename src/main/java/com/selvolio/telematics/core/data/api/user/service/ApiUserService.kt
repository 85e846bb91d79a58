/*
 * Declares the user fetch as a suspending POST to the GraphQL endpoint.
 */
package com.selvolio.telematics.core.data.api.user.service

import com.selvolio.telematics.core.data.api.user.response.ApiUsersResponse
import com.selvolio.telematics.core.graphql.core.GQLQuery
import com.selvolio.telematics.core.graphql.core.GQLQueryContainer
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

internal interface ApiUserService {
    /**
     * Response keeps the HTTP status visible to callers, and its body is null on a non-2xx status.
     */
    @GQLQuery("get_Users")
    @POST("api/graphql")
    suspend fun getUsers(
        @Body query: GQLQueryContainer = GQLQueryContainer()
    ): Response<ApiUsersResponse>
}
