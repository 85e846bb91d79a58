/*
 * Reads demo JSON from the app's assets, parses it with Gson into API models, converts each one
 * with its factory, and compares the API and app objects by reflection. assertCarried walks both
 * trees together. Lists are compared item by item, numbers as doubles, and strings and booleans by
 * equality. Other objects are compared field by field where the field names match; maps and java.*
 * types are skipped. check resets a counter that goes up once for each leaf compared, and fails
 * unless more than five leaves were compared. The transport test checks selected fields by hand
 * instead.
 */
package com.selvolio.telematics.core.data.app

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selvolio.telematics.AppRun
import com.selvolio.telematics.core.data.api.alarm.ApiAlarm
import com.selvolio.telematics.core.data.api.driverbehaviour.response.ApiDriverBehaviourResponse
import com.selvolio.telematics.core.data.api.driverbehaviourlight.response.ApiDriverBehaviourLightResponse
import com.selvolio.telematics.core.data.api.messenger.response.ApiMessengerChannelMessagesResponse
import com.selvolio.telematics.core.data.api.messenger.response.ApiMessengerChannelsResponse
import com.selvolio.telematics.core.data.api.transport.ApiTransport
import com.selvolio.telematics.core.data.api.trip.response.ApiSummaryTripsResponse
import com.selvolio.telematics.core.data.api.user.ApiUser
import com.selvolio.telematics.core.data.api.vehicle.response.ApiSubscribeVehicleResponse
import com.selvolio.telematics.core.data.app.alarm.factory.AppAlarmFactory
import com.selvolio.telematics.core.data.app.driverbehaviour.factory.AppDriverBehaviourFactory
import com.selvolio.telematics.core.data.app.driverbehaviourlight.factory.AppDriverBehaviourLightFactory
import com.selvolio.telematics.core.data.app.messenger.factory.AppMessengerFactory
import com.selvolio.telematics.core.data.app.transport.factory.AppTransportFactory
import com.selvolio.telematics.core.data.app.trip.factory.AppTripFactory
import com.selvolio.telematics.core.data.app.user.factory.AppUserFactory
import com.selvolio.telematics.core.data.app.vehicle.factory.AppVehicleFactory
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Modifier

/**
 * One factory per data family, API model to app model, fed with the demo data files (the shapes the backend sends).
 * Every app field that has an API field of the same name must carry its value: a swapped positional argument fails.
 */
@RunWith(RobolectricTestRunner::class)
class AppFactoryTest {
    private val gson = Gson()
    /**
     * check sets this to 0 before each walk and reads it afterwards; each leaf comparison adds
     * one.
     */
    private var compared = 0

    private fun asset(path: String) = AppRun.app.assets.open(path).bufferedReader().readText()
    /**
     * GraphQL assets wrap the result in a data object, so this returns that inner object's JSON
     * for Gson to parse.
     */
    private fun gqlData(path: String) = JSONObject(asset(path)).getJSONObject("data").toString()

    /**
     * Collects instance fields from the class and each superclass up to Any, made readable even
     * when private. If two classes declare the same name, associateBy keeps the superclass's
     * field, because it is met last.
     */
    private fun fields(o: Any) = generateSequence<Class<*>>(o.javaClass) { it.superclass }.takeWhile { it != Any::class.java }
        .flatMap { it.declaredFields.asSequence() }.filter { !Modifier.isStatic(it.modifiers) }.onEach { it.isAccessible = true }
        .associateBy { it.name }

    /** Compares the app model with the API model it came from, field by field where the names agree. */
    private fun assertCarried(api: Any?, app: Any?, path: String = "") {
        // A null on either side ends that branch without counting a comparison.
        if (api == null || app == null) return
        when {
            api is List<*> && app is List<*> -> {
                // Lists must have the same length. Items pair up by index, and the path grows, for
                // example to [2].id, so a failure names the element.
                assertEquals("$path size", api.size, app.size)
                api.zip(app).forEachIndexed { i, (a, b) -> assertCarried(a, b, "$path[$i]") }
            }
            // Both sides are compared as doubles, so an Int 3 equals a Long 3 or a Double 3.0,
            // within 1e-6.
            api is Number && app is Number -> { compared++; assertEquals(path, api.toDouble(), app.toDouble(), 1e-6) }
            // Reached when api is a String or Boolean, or when api is a Number but app is not. The
            // values must then be equal, so the String "3" against the Int 3 fails.
            api is String || api is Boolean || api is Number -> { compared++; assertEquals(path, api, app) }
            // Maps and java.* values, such as java.util.Date, are skipped and do not count.
            api is Map<*, *> || app is Map<*, *> || api.javaClass.name.startsWith("java.") -> Unit
            else -> {
                // Only names found on both sides are compared; an app field with no API field of
                // that name is ignored.
                val apiFields = fields(api)
                // The loop runs over the app object's fields, so an API field that the app model
                // drops is never checked.
                fields(app).forEach { (name, field) -> apiFields[name]?.let { assertCarried(it.get(api), field.get(app), "$path.$name") } }
            }
        }
    }

    private fun check(api: Any, app: Any) {
        compared = 0
        assertCarried(api, app)
        // Five or fewer comparisons means the field names barely overlap, so the walk proved
        // little, and the test fails.
        assertTrue("nothing compared for ${app.javaClass.simpleName}", compared > 5)
    }

    @Test
    fun vehicles() {
        // list is the vehicle list inside the GraphQL data object.
        val api = gson.fromJson(gqlData("mock/graphql/subscribeVehicles"), ApiSubscribeVehicleResponse::class.java).list!!
        val app = api.map { AppVehicleFactory.createVehicle(it) }
        check(api, app)
        // At least one demo vehicle must end up with fuel tanks. A null or empty list on the app
        // side would otherwise pass assertCarried without being compared.
        assertTrue(app.any { !it.fuelTanks.isNullOrEmpty() })
    }

    @Test
    fun alarmsTripsUsersAndMessages() {
        val alarms: List<ApiAlarm> = gson.fromJson(asset("mock/alarm/subscribeAlarms"), object : TypeToken<List<ApiAlarm>>() {}.type)
        check(alarms, alarms.map { AppAlarmFactory.createAlarm(it) })
        val trips = gson.fromJson(asset("mock/trip/trip-10421"), ApiSummaryTripsResponse::class.java).trips!!
        check(trips, trips.map { AppTripFactory.createTrip(it) })
        val users: List<ApiUser> = gson.fromJson(JSONObject(gqlData("mock/graphql/get_Users-driver")).getJSONArray("get_Users").toString(),
            object : TypeToken<List<ApiUser>>() {}.type)
        check(users, users.map { AppUserFactory.createUser(it) })
        val channels = gson.fromJson(asset("mock/messenger/channels"), ApiMessengerChannelsResponse::class.java).channels!!
        check(channels, channels.map { AppMessengerFactory.createMessengerChannel(it) })
        // The path uses the first channel's id, so the channels asset decides which messages asset
        // is read.
        val messages = gson.fromJson(asset("mock/messenger/messages/${channels[0].id}/messages-en"), ApiMessengerChannelMessagesResponse::class.java).messages!!
        check(messages, messages.map { AppMessengerFactory.createMessengerMessage(it) })
    }

    @Test
    fun driverBehaviourScores() {
        val truck = gson.fromJson(asset("mock/driverbehaviour/driverbehaviourtruck"), ApiDriverBehaviourResponse::class.java)
        check(truck, AppDriverBehaviourFactory.createDriverBehaviourData(truck))
        val light = gson.fromJson(asset("mock/driverbehaviourlight/driverbehaviourlight"), ApiDriverBehaviourLightResponse::class.java)
        check(light, AppDriverBehaviourLightFactory.createDriverBehaviourLightData(light))
    }

    @Test
    fun transportTimesAndPlacesWithoutId() {
        // The second place has a name but no id.
        val api = gson.fromJson("""{"id":"t9","state":"active","firstRta":"2024-03-01T08:00:00.000Z","places":[
            {"id":"p1","rta":"2024-03-01T08:00:00.000Z","tasks":[{"id":"k1","isResolved":true,"payload":[{"thumb":"t","type":"image","url":"u.jpg"}]}]},
            {"name":"no id"}]}""", ApiTransport::class.java)
        val transport = AppTransportFactory.createTransport(api)
        assertEquals("2024-03-01T08:00:00.000Z", transport.firstRta)
        // By default the place without an id is dropped, so only p1 remains.
        assertEquals(listOf("p1"), transport.places.map { it.id })
        val task = transport.places[0].tasks.single()
        assertEquals(true, task.isResolved)
        assertEquals("u.jpg", task.payload!!.single().url)
        // Places without an id get one when the caller asks for it
        assertEquals(2, AppTransportFactory.createTransport(api, ignoreMissingIds = true).places.size)
        val demo = gson.fromJson(asset("mock/transport/transport-20042"), ApiTransport::class.java)
        // The default build must keep every demo place, so each demo place needs an id.
        assertEquals(demo.places.size, AppTransportFactory.createTransport(demo).places.size)
    }
}
