/*
 * Builds tokens in memory from two base64url JSON segments and a fixed third part, then checks
 * what Jwt reads from them. Jwt must return the header and payload fields and turn exp into
 * milliseconds. A token counts as expired once exp is past, or whenever no payload can be read.
 */
package com.selvolio.telematics.core.auth.token

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class JwtTest {

    /**
     * Padding is left out, so Jwt's decoder has to accept segments without it.
     */
    private fun segment(json: String) = Base64.getUrlEncoder().withoutPadding().encodeToString(json.toByteArray())

    private fun token(exp: Long) = segment("""{"alg":"HS256","typ":"JWT","kid":"k1"}""") + "." +
        segment("""{"sub":"sso-1","exp":$exp,"usr":"dispatcher","name":"Jana Nováková","binaryRights":"TLM08:1"}""") + ".sig"

    @Test
    fun decodesHeaderAndPayloadAndTellsExpiry() {
        val now = System.currentTimeMillis() / 1000
        val jwt = Jwt(token(now + 600))
        assertEquals("HS256", jwt.header()?.alg)
        assertEquals("JWT", jwt.header()?.type)
        assertEquals("dispatcher", jwt.payload()?.usr)
        assertEquals("Jana Nováková", jwt.payload()?.name)
        assertEquals("TLM08:1", jwt.payload()?.binaryRights)
        // exp is in seconds and the Calendar holds milliseconds, so now + 600 must come back as
        // (now + 600) * 1000.
        assertEquals((now + 600) * 1000, jwt.expiration().timeInMillis)
        assertFalse(jwt.isExpired())
        assertTrue(Jwt(token(now - 1)).isExpired())
    }

    @Test
    fun tokenWithoutPayloadCountsAsExpired() {
        // Covers null, an empty string, and a string with no dot. In each case there is no payload
        // and no token, and the token reads as expired.
        listOf(null, "", "onlyonesegment").forEach {
            val jwt = Jwt(it)
            assertNull(jwt.payload())
            assertNull(jwt.token())
            assertTrue(jwt.isExpired())
        }
    }
}
