/*
 * Tests GQLConverter, the Retrofit converter that builds GraphQL requests and reads GraphQL
 * responses. For a request, the converter picks the query file from the annotations of the service
 * method. It sends the file's text with all whitespace stripped, together with the container's
 * variables, as a JSON body. For a response, it reads the JSON's data object into the requested
 * class. A body without that object fails.
 */
package com.selvolio.telematics.core.graphql.core

import com.selvolio.telematics.AppRun
import com.selvolio.telematics.core.data.api.vehicle.response.ApiSubscribeVehicleResponse
import com.selvolio.telematics.core.data.api.vehicle.service.ApiVehicleService
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okio.Buffer
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Converter
import retrofit2.Retrofit

/** GraphQL requests built from the query files in assets/graphql, and responses read from their "data" object. */
@RunWith(RobolectricTestRunner::class)
class GQLConverterTest {
    private val converter = GQLConverter(AppRun.app)
    /**
     * Retrofit is needed only as an argument to the converter methods; no call is made against
     * this URL.
     */
    private val retrofit = Retrofit.Builder().baseUrl("http://127.0.0.1/").build()

    @Test
    fun requestCarriesTheQueryFileAndVariables() {
        // The method's annotations are what let the converter find subscribeVehicles.graphql among
        // the asset files.
        val method = ApiVehicleService::class.java.methods.first { it.name == "subscribeVehicles" }
        @Suppress("UNCHECKED_CAST")
        val request = converter.requestBodyConverter(GQLQueryContainer::class.java, arrayOf(), method.annotations, retrofit)
            as Converter<GQLQueryContainer?, RequestBody>
        // The body is written into an okio Buffer and parsed back as JSON, so the test sees
        // exactly what would be sent.
        val json = JSONObject(Buffer().also { request.convert(GQLQueryContainer().addVariable("device", "dev-1"))!!.writeTo(it) }.readUtf8())
        val file = AppRun.app.assets.open("graphql/subscribeVehicles.graphql").bufferedReader().readText()
        // Every run of whitespace is removed, even inside the query, as the startsWith check shows
        // with query($device:String).
        assertEquals(file.replace(Regex("\\s+"), ""), json.getString("query"))
        assertTrue(json.getString("query").startsWith("query(\$device:String){vehiclesSubscribe(device:\$device){"))
        assertEquals("dev-1", json.getJSONObject("variables").getString("device"))
        // No body still sends the query
        assertEquals(json.getString("query"), JSONObject(Buffer().also { request.convert(null)!!.writeTo(it) }.readUtf8()).getString("query"))
    }

    @Test
    fun responseIsReadFromItsDataObject() {
        // The converter is asked for the response class itself, so it must read the class from the
        // data object.
        val response = converter.responseBodyConverter(ApiSubscribeVehicleResponse::class.java, arrayOf(), retrofit)!!
        fun read(text: String) = response.convert(ResponseBody.create(MediaType.parse("application/json"), text)) as ApiSubscribeVehicleResponse
        // The vehiclesSubscribe array fills the response's list, and rn lands in
        // registrationNumber.
        val vehicles = read("""{"data":{"vehiclesSubscribe":[{"monitoredObjectId":"10421","rn":"1AB 2345","gpsData":{"lat":49.7,"lon":13.6}}]}}""").list!!
        assertEquals("10421", vehicles.single().monitoredObjectId)
        assertEquals("1AB 2345", vehicles.single().registrationNumber)
        assertEquals(49.7, vehicles.single().gpsData!!.lat!!, 0.0)
        // A body with errors and no data object throws JSONException instead of giving an empty
        // response.
        val failed = runCatching { read("""{"errors":[{"message":"Unauthorized"}]}""") }.exceptionOrNull()
        assertTrue(failed is JSONException)
    }
}
