/*
 * Retrofit service that fetches monitored objects by POSTing a GraphQL query container as the
 * request body to the api/graphql endpoint.
 */
package com.selvolio.telematics.core.data.api.monitoredobject.service

import com.selvolio.telematics.core.data.api.monitoredobject.response.ApiMonitoredObjectsResponse
import com.selvolio.telematics.core.graphql.core.GQLQuery
import com.selvolio.telematics.core.graphql.core.GQLQueryContainer
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

internal interface ApiMonitorObjectService {
    /**
     * Callers may omit the body, which then defaults to a new GQLQueryContainer(). Because the
     * return type is Response, non-2xx statuses are left for the caller to check.
     */
    @GQLQuery("get_MonitoredObjects")
    @POST("api/graphql")
    suspend fun getMonitoredObjects(@Body query: GQLQueryContainer = GQLQueryContainer()): Response<ApiMonitoredObjectsResponse>
}
