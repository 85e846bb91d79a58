/*
 * Each auth() builds a new Auth from the same Koin dependencies, so only stored state links one
 * step to the next. A plain login keeps nothing. A login with localLogin keeps the credential for
 * the next instance. A logout clears it, and a rejected password clears it too.
 */
package com.selvolio.telematics.core.auth.repo

import com.selvolio.telematics.AppRun
import com.selvolio.telematics.core.auth.AuthLoginResult
import com.selvolio.telematics.core.auth.credential.DispatcherCredential
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.KoinComponent
import org.koin.core.get
import org.robolectric.RobolectricTestRunner

/** The credential's round trip through AuthPreference: what one Auth keeps, the next one (a new start) reads. */
@RunWith(RobolectricTestRunner::class)
class AuthTest : KoinComponent {

    /**
     * Builds a new object on every call, just as a new app start would.
     */
    private fun auth() = Auth(get(), get(), get(), get(), null)

    @Test
    fun credentialKeptForLocalLoginReadBackAndCleared() = runBlocking<Unit> {
        AppRun.prepare()
        assertEquals(AuthLoginResult.Success, auth().login(DispatcherCredential("dispatcher", "dispatch1")))
        // Without localLogin, a successful login leaves no credential for the next instance.
        assertFalse(auth().hasCredential())

        auth().login(DispatcherCredential("dispatcher", "dispatch1", localLogin = true))
        val next = auth()
        assertTrue(next.hasCredential())
        // The test expects 0 as the type read back for a DispatcherCredential.
        assertEquals(0, next.credentialType)
        assertEquals("dispatcher", (next.credential as DispatcherCredential).userName)
        // autoLogin gets no user name or password, so it can succeed only by using the kept
        // credential.
        assertEquals(AuthLoginResult.Success, next.autoLogin(false))
        assertEquals("dispatcher", next.userName)

        next.logout(false)
        assertFalse(auth().hasCredential())

        // a rejected password answers with the SSO's message and drops what was kept
        auth().login(DispatcherCredential("dispatcher", "dispatch1", localLogin = true))
        val rejected = auth().login(DispatcherCredential("dispatcher", "wrong", localLogin = true))
        assertEquals(AuthLoginResult.Error(401, "Invalid user credentials"), rejected)
        assertFalse(auth().hasCredential())
    }
}
