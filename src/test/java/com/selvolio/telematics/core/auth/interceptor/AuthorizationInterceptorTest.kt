/*
 * Checks that the OkHttpClient that Koin holds under okhttpclient_auth adds an Authorization
 * header only after AuthBase has logged in. Before login, the stub's alarms endpoint answers 401
 * and the request carries no header. After login, the same request gets 200 and carries Bearer
 * followed by the session token.
 */
package com.selvolio.telematics.core.auth.interceptor

import com.selvolio.telematics.AppRun
import com.selvolio.telematics.TestServer
import com.selvolio.telematics.core.auth.credential.DispatcherCredential
import com.selvolio.telematics.core.auth.repo.AuthBase
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.KoinComponent
import org.koin.core.get
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner

/** The app's authorised client sends the session's token; the stub server checks it. */
@RunWith(RobolectricTestRunner::class)
class AuthorizationInterceptorTest : KoinComponent {

    @Test
    fun sessionTokenSentAsBearerHeader() {
        AppRun.prepare()
        val client = get<OkHttpClient>(named("okhttpclient_auth"))
        val request = Request.Builder().url("http://127.0.0.1:${TestServer.PORT}/backend-api/v1/alarms/my").build()

        // it.request() is the request as it was finally sent, after the client's interceptors, so
        // its headers show what was added.
        client.newCall(request).execute().use {
            assertEquals(401, it.code())
            assertNull(it.request().header("Authorization"))
        }

        val auth = get<AuthBase>()
        runBlocking { auth.login(DispatcherCredential("dispatcher", "dispatch1")) }
        client.newCall(request).execute().use {
            assertEquals(200, it.code())
            assertEquals("Bearer ${auth.token}", it.request().header("Authorization"))
        }
    }
}
