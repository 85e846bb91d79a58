/*
 * Runs the app's Koin-wired AuthBase, API services and alarm repo against the local stub server.
 * AppRun.prepare starts that server before every test. Each data test logs in first through
 * AuthBase, because the services need its session. The expected user, account, vehicle, alarm and
 * channel values are the ones held in the stub server's data.
 */
package com.selvolio.telematics.core.data.api

import com.google.gson.JsonObject
import com.selvolio.telematics.AppRun
import com.selvolio.telematics.core.auth.AuthLoginResult
import com.selvolio.telematics.core.auth.AuthRefreshResult
import com.selvolio.telematics.core.auth.credential.DispatcherCredential
import com.selvolio.telematics.core.auth.repo.AuthBase
import com.selvolio.telematics.core.data.api.messenger.service.ApiMessengerService
import com.selvolio.telematics.core.data.api.vehicle.service.ApiVehicleService
import com.selvolio.telematics.core.data.app.alarm.repo.AlarmRepoBase
import com.selvolio.telematics.core.graphql.core.GQLQueryContainer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.KoinComponent
import org.robolectric.RobolectricTestRunner

/** The app's own Auth, services and repos (from its Koin wiring) against stubs/server, the backend's stand-in. */
@RunWith(RobolectricTestRunner::class)
class BackendTest : KoinComponent {
    /**
     * This is a getter, so each use asks Koin again and gets whatever AuthBase the current app's
     * graph holds.
     */
    private val auth get() = getKoin().get<AuthBase>()

    @Before
    fun start() = AppRun.prepare()

    /**
     * Returns the AuthLoginResult, so a test can assert on it.
     */
    private fun login() = runBlocking { auth.login(DispatcherCredential("dispatcher", "dispatch1")) }

    @Test
    fun loginAndRefreshThroughAuth() = runBlocking {
        // A wrong password must give an Error with code 401 and a non-empty message, and must
        // leave the session logged out.
        val wrong = auth.login(DispatcherCredential("dispatcher", "wrong"))
        assertTrue(wrong is AuthLoginResult.Error && wrong.code == 401 && !wrong.message.isNullOrEmpty())
        assertFalse(auth.isLogin)

        assertEquals(AuthLoginResult.Success, login())
        assertTrue(auth.isLogin)
        assertEquals("dispatcher", auth.userName)
        // These identity values come from the login, as the stub server answers it for this user.
        assertEquals("100200", auth.accountNumber)
        assertEquals("7d3f0001-5c2e-4a61-9b0e-000000000001", auth.ssoId)

        // A still valid access token is kept: no request is made for new tokens
        val issued = auth.token
        assertEquals(AuthRefreshResult.Success, auth.refresh(false))
        assertTrue(auth.isLogin && !auth.token.isNullOrEmpty())
        assertEquals(issued, auth.token)
    }

    @Test
    fun readsVehiclesByGraphqlAndAlarmsByRest() = runBlocking {
        login()
        // Vehicles are read over GraphQL with a device variable. Alarms are read through the repo
        // for monitored object 2001.
        val vehicles = getKoin().get<ApiVehicleService>().subscribeVehicles(GQLQueryContainer().addVariable("device", "test-device"))
        assertTrue(vehicles.isSuccessful)
        assertTrue(vehicles.body()!!.list!!.any { it.monitoredObjectId == "2001" && it.registrationNumber == "W-4711 TR" })

        val alarms = getKoin().get<AlarmRepoBase>().getAlarms("2001")
        assertTrue(alarms.any { it.id == "al-8801" && it.type == "overspeed" })
        // Every alarm returned must belong to the object that was asked for.
        assertTrue(alarms.all { it.monitoredObjectId == "2001" })
    }

    @Test
    fun sentMessageIsStoredAndReadBack() = runBlocking {
        login()
        val messenger = getKoin().get<ApiMessengerService>()
        // nanoTime makes the text unique, so the read-back cannot match a message left on the
        // server by an earlier run.
        val text = "Test ${System.nanoTime()}"
        val sent = messenger.sendMessage("ch-101", JsonObject().apply { addProperty("text", text) })
        assertTrue(sent.isSuccessful)
        // The test expects the message it just sent to be first in this list, with the logged-in
        // ssoId as its sender.
        val latest = messenger.channelMessages("ch-101", null, -20).body()!!.messages!!
        assertEquals(text, latest.first().text)
        assertEquals(auth.ssoId, latest.first().senderId)
    }
}
