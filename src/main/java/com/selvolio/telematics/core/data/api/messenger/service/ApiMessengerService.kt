/*
 * Declares the Retrofit endpoints for messaging: creating channels and changing their members,
 * listing channels, fetching messages (all, new or per channel), marking messages seen, sending
 * messages and uploading attachments. Each call is a suspend function returning a raw Response, so
 * callers check the status code and body themselves.
 */
package com.selvolio.telematics.core.data.api.messenger.service

import com.selvolio.telematics.core.data.api.messenger.ApiMessengerNewChannelMessage
import com.selvolio.telematics.core.data.api.messenger.request.ApiChannelUsers
import com.selvolio.telematics.core.data.api.messenger.request.ApiPatchChannelUsers
import com.selvolio.telematics.core.data.api.messenger.response.ApiMessengerAllChannelMessagesResponse
import com.selvolio.telematics.core.data.api.messenger.response.ApiMessengerChannelMessagesResponse
import com.selvolio.telematics.core.data.api.messenger.response.ApiMessengerChannelResponse
import com.selvolio.telematics.core.data.api.messenger.response.ApiMessengerChannelsResponse
import com.selvolio.telematics.core.data.api.messenger.response.ApiMessengerMessageResponse
import com.selvolio.telematics.core.data.api.messenger.response.ApiMessengerUploadAttachmentResponse
import com.google.gson.JsonObject
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiMessengerService {

    @POST("notification/api/messaging/channel")
    suspend fun createChannel(@Body channelUsers: ApiChannelUsers): Response<ApiMessengerChannelResponse>

    /**
     * Kotlin chooses between this PUT and the PATCH overload below only by the body's type:
     * ApiChannelUsers here, ApiPatchChannelUsers there.
     */
    @PUT("notification/api/messaging/channel/{channel}/users")
    suspend fun updateUsersInChannel(@Path("channel") channelId: String, @Body channelUsers: ApiChannelUsers): Response<ResponseBody>

    @PATCH("notification/api/messaging/channel/{channel}/users")
    suspend fun updateUsersInChannel(@Path("channel") channelId: String, @Body patchChannelUsers: ApiPatchChannelUsers): Response<ResponseBody>

    @GET("notification/api/messaging/channel")
    suspend fun channels(): Response<ApiMessengerChannelsResponse>

    /**
     * Retrofit drops a null query value, so the default call sends no timestamp parameter.
     */
    @GET("notification/api/messaging/messages")
    suspend fun messages(@Query("timestamp") date: String? = null): Response<ApiMessengerAllChannelMessagesResponse>

    @GET("notification/api/messaging/messages/new/all")
    suspend fun newMessages(): Response<ApiMessengerNewChannelMessage>

    /**
     * Because the timestamp is encoded = true, it goes into the URL as given, so callers must pass
     * an already-encoded value; count defaults to 100 and is also dropped when null.
     */
    @GET("notification/api/messaging/messages/{channel}")
    suspend fun channelMessages(@Path("channel") channelId: String?, @Query("timestamp", encoded = true) date: String? = null, @Query("count") limit: Int? = 100): Response<ApiMessengerChannelMessagesResponse>

    /**
     * seento is likewise sent unencoded and left out when null.
     */
    @GET("notification/api/messaging/messages/seen/{channel}")
    suspend fun seenMessages(@Path("channel") channelId: String, @Query("seento", encoded = true) date: String? = null): Response<ResponseBody>

    /**
     * The body is a raw Gson JsonObject, so the caller builds every field of the outgoing message.
     */
    @POST("notification/api/messaging/messages/{channel}")
    suspend fun sendMessage(@Path("channel") channelId: String, @Body json: JsonObject): Response<ApiMessengerMessageResponse>

    @Multipart
    @POST("notification/api/attachment/upload")
    suspend fun uploadAttachment(@Part file: MultipartBody.Part): Response<ApiMessengerUploadAttachmentResponse>
}
