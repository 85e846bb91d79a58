/*
 * Checks that, after a demo login, the app's authenticated OkHttp client answers backend paths
 * from the files in assets/mock. It also checks what the same client returns for a path with no
 * demo answer, and for the backend path again after logout.
 */
package com.selvolio.telematics.core.mock

import com.selvolio.telematics.AppRun
import com.selvolio.telematics.TestServer
import com.selvolio.telematics.core.auth.credential.DemoCredential
import com.selvolio.telematics.core.auth.repo.AuthBase
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.KoinComponent
import org.koin.core.get
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner

/** Demo mode answers the backend's paths from assets/mock; out of demo the request reaches the server. */
@RunWith(RobolectricTestRunner::class)
class MockInterceptorTest : KoinComponent {

    @Test
    fun demoAnswersFromAssetsOtherwiseTheServer() {
        AppRun.prepare()
        // The client comes from Koin by name, so the request passes through the same interceptors
        // the app uses.
        val client = get<OkHttpClient>(named("okhttpclient_auth"))
        fun call(path: String) = client.newCall(Request.Builder().url("http://127.0.0.1:${TestServer.PORT}/$path").build()).execute()
        val auth = get<AuthBase>()

        runBlocking { auth.login(DemoCredential()) }
        // The body must match the asset file exactly, read as UTF-8.
        val asset = AppRun.app.assets.open("mock/alarm/alarms-10421").readBytes().toString(Charsets.UTF_8)
        call("backend-api/v1/alarms/my?monitored_object_id=10421").use {
            assertEquals(200, it.code())
            assertEquals(asset, it.body()!!.string())
        }
        // In demo mode this path gets 502.
        call("auth/realms/selvolio/account").use { assertEquals(502, it.code()) }

        runBlocking { auth.logout(false) }
        // After logout the same backend path gets 401 instead of the asset.
        call("backend-api/v1/alarms/my?monitored_object_id=10421").use { assertEquals(401, it.code()) }
    }
}
