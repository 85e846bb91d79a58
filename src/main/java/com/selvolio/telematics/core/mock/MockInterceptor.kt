/*
 * Serves canned responses from bundled asset files instead of network calls whenever the injected
 * AuthBase reports demo mode; otherwise every request passes through unchanged. intercept routes
 * by URL path: the GraphQL endpoint goes to mockGql, which picks an asset by the GQLQuery
 * annotation on the Retrofit method plus a value cut from the request variables. Notification and
 * backend-api paths go to mockApi, which picks an asset by path, HTTP method, query parameter or
 * app language. Any other path, and any exception while mocking, becomes a 502 from mockError;
 * mockFile reads each asset through the Context's asset manager.
 */
package com.selvolio.telematics.core.mock

import android.content.Context
import android.util.Log
import com.selvolio.telematics.core.auth.repo.AuthBase
import com.selvolio.telematics.core.graphql.core.GQLQuery
import com.selvolio.telematics.core.multilanguage.ContextWraper
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import retrofit2.Invocation
import java.io.IOException
import java.util.Locale

class MockInterceptor(
    private val context: Context,
    private val auth: AuthBase?,
    private val contextWrapper: ContextWraper?
) : Interceptor {
    companion object {
        private const val TAG = "Mock"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // With no AuthBase, or when demo mode is off, the request falls through to the real
        // network call at the end.
        auth?.let {
            if (it.isDemo) {
                val original = chain.request()

                return try {
                    when (original.url().encodedPath()) {
                        "/api/graphql" -> mockGql(original)
                        else ->
                            if (original.url().encodedPath().startsWith("/notification") ||
                                original.url().encodedPath().startsWith("/backend-api")
                            )
                                mockApi(original) else
                                mockError(original)
                    }

                } catch (e: Exception) {
                    // A failure while building a mock, such as a missing asset or a parameter that
                    // cannot be cut from the body, is logged and answered with the 502 error
                    // response.
                    Log.e(TAG, "Fail", e)
                    mockError(original)
                }


            }
        }

        return chain.proceed(chain.request())
    }

    /**
     * Copies the request body into an okio Buffer and decodes it as UTF-8; a request without a
     * body yields an empty string, and a write failure yields null.
     */
    private fun bodyToString(request: Request): String? {
        return try {
            val buffer = Buffer()
            request.body()?.writeTo(buffer)
            buffer.readUtf8()
        } catch (e: IOException) {
            null
        }
    }

    /**
     * Finds the parameter name after the word variables and reads up to the next quote. For
     * {"variables":{"vehicleId":"42"}}, the name starts at index i, i + 9 + 3 skips vehicleId and
     * the three characters quote, colon, quote, landing on 4, and the cut ends before the closing
     * quote, giving 42. The offset assumes no whitespace between name and value.
     */
    private fun findGraphQlParameter(request: Request, parameter: String): String {
        return try {
            val buffer = Buffer()
            request.body()?.writeTo(buffer)
            val body = buffer.readUtf8()
            val variablesIndex = body.indexOf("variables")
            val index = body.indexOf(parameter, variablesIndex) + parameter.length + 3
            val result = body.substring(index, body.indexOf("\"", index))
            Log.d(TAG, "Parameter: $parameter | Value: $result")
            result
        } catch (e: IOException) {
            "did not work"
        }
    }

    /**
     * Builds a 502 response whose body is the plain text Error, without touching the network.
     */
    private fun mockError(request: Request): Response {
        return Response.Builder()
            .request(request)
            .addHeader("content-type", "application/json")
            .body(ResponseBody.create(MediaType.parse("application/json"), "Error"))
            .message("Error")
            .code(502)
            .protocol(Protocol.HTTP_2)
            .build()
    }

    private fun mockGql(request: Request): Response {
        Log.d(TAG, "Mock GQL")

        // Retrofit tags each request with an Invocation for the called service method; its
        // GQLQuery annotation names the query. Without it, query is null and the asset path ends
        // in null.
        val query = (request.tag(Invocation::class.java)
            ?.method()
            ?.getAnnotation(GQLQuery::class.java)?.value)

        // Queries that depend on a variable have one asset per value, e.g. get_Trips with
        // vehicleId 42 loads mock/graphql/get_Trips-42.
        val file = when (query) {
            "get_Transport" ->
                mockFile("mock/graphql/$query-${findGraphQlParameter(request, "transportId")}")
            "get_Trips" ->
                mockFile("mock/graphql/$query-${findGraphQlParameter(request, "vehicleId")}")
            "get_Users" ->
                mockFile("mock/graphql/$query-${findGraphQlParameter(request, "userGroup")}")
            else -> {
                mockFile("mock/graphql/$query")
            }
        }

        // The status message carries the whole asset text as well as the body.
        return Response.Builder()
            .request(request)
            .addHeader("content-type", "application/json")
            .body(ResponseBody.create(MediaType.parse("application/json"), file))
            .message(String(file, Charsets.UTF_8))
            .code(200)
            .protocol(Protocol.HTTP_2)
            .build()
    }

    private fun mockApi(request: Request): Response {
        Log.d(TAG, "Mock API")
        val path = request.url().encodedPath()
        Log.d(TAG, "Path - $path")
        // Branches are tested in order, so the first matching prefix wins; a null file leaves the
        // 200 response without a body.
        val file = when {
            path.startsWith("/notification/api/messaging/channel") ->
                mockFile("mock/messenger/channels")
            // Message lists are stored per channel and language: a GET to .../messages/7 with app
            // language de loads mock/messenger/messages/7/messages-de, with en used when no
            // ContextWraper or locale is present.
            path.startsWith("/notification/api/messaging/messages/") &&
                request.method().toUpperCase(Locale.getDefault()) == "GET" ->
                mockFile("mock/messenger/messages/${request.url().encodedPath().substringAfterLast("/")}/messages-${contextWrapper?.appLocale()?.language ?: "en"}")
            path.startsWith("/notification/api/messaging/messages/") &&
                request.method().toUpperCase(Locale.getDefault()) == "POST" ->
                null.also {
                    Log.d(TAG, "Messenger Send -> ${request.url().encodedPath().substringAfterLast("/")} -> ${bodyToString(request)}")
                }
            // A path ending in a slash has an empty last segment and gets no body.
            path.startsWith("/backend-api/v1/transports/") ->
                path.substringAfterLast("/").let { code ->
                    if (code.isNotEmpty()) mockFile("mock/transport/transport-$code") else null
                }
            // Both trip API versions share one asset keyed by the monitored_object_id query
            // parameter; without it the name becomes trip-null.
            path.startsWith("/backend-api/v1/trips/") || path.startsWith("/backend-api/v2/trips/") ->
                mockFile("mock/trip/trip-${request.url().queryParameter("monitored_object_id")}")
            path.startsWith("/backend-api/v1/alarms/my") ->
                request.url().queryParameter("monitored_object_id")
                    .let { code ->
                        if (code.isNullOrEmpty()) {
                            mockFile("mock/alarm/subscribeAlarms")
                        } else {
                            mockFile("mock/alarm/alarms-$code")
                        }
                    }


            path.startsWith("/backend-api/v1/driverbehaviour/my") ->
                mockFile("mock/driverbehaviour/driverbehaviourtruck")
            path.startsWith("/backend-api/v1/driverbehaviourlight/my") ->
                mockFile("mock/driverbehaviourlight/driverbehaviourlight")

            else -> mockFile("mock/-")
        }

        return Response.Builder()
            .request(request)
            .addHeader("content-type", "application/json")
            .code(200)
            .message("OK")
            .protocol(Protocol.HTTP_2)
            .apply {
                file?.let {
                    body(ResponseBody.create(MediaType.parse("application/json"), it))
                    message(String(it, Charsets.UTF_8))
                }
            }
            .build()
    }

    private fun mockFile(name: String): ByteArray {
        Log.d(TAG, "File: $name")
        // Reads the asset fully and closes the stream; a missing asset throws an IOException,
        // which intercept turns into mockError.
        return context.assets.open(name).use { it.readBytes() }
    }
}
