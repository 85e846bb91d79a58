/*
 * Declares Retrofit suspend endpoints for alarms: one lists the caller's alarms filtered by query
 * parameters, the other acknowledges an alarm by id.
 */
package com.selvolio.telematics.core.data.api.alarm.service

import com.selvolio.telematics.core.data.api.alarm.ApiAlarm
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiAlarmService {

    /**
     * Retrofit leaves null query arguments out of the URL, but active is always sent and defaults
     * to false.
     */
    @GET("backend-api/v1/alarms/my")
    suspend fun subscribe(
            @Query("limit") limit: Int? = null,
            @Query("offset") offset: Int? = null,
            @Query("subscribe_device") deviceId: String? = null,
            @Query("subscribe_user") userId: String? = null,
            @Query("active") active: Boolean = false,
            @Query("date_from") dateFrom: String? = null,
            @Query("monitored_object_id") monitoredObjectId: Int? = null,
    ) : Response<List<ApiAlarm>>

    /**
     * The raw body is returned unparsed.
     */
    @POST("backend-api/v1/alarms/alarm/{alarm_id}/acknowledge")
    suspend fun acknowledge(
            @Path("alarm_id") alarmId: String,
    ) : Response<ResponseBody>
}
