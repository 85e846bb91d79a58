/*
 * Parses a JWT string into a header and a payload and answers whether the token has expired. The
 * constructor splits the token on dots, base64url-decodes the first two segments and maps each
 * JSON text onto JwtHeader and JwtPayload with Gson. Only the header and payload segments are
 * read. isExpired and expiration both derive the expiry time from the payload's exp seconds.
 */
package com.selvolio.telematics.core.auth.token

import android.util.Base64
import android.util.Log
import com.selvolio.telematics.core.util.ext.toTimestampString
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.nio.charset.Charset
import java.util.Calendar
import java.util.TimeZone
import kotlin.math.abs

class Jwt(token: String?) {
    @SerializedName("header")
    private var header: JwtHeader? = null

    @SerializedName("payload")
    private var payload: JwtPayload? = null

    @SerializedName("token")
    private var token: String? = null

    /**
     * Turns one URL-safe base64 segment into UTF-8 text. NO_PADDING matches JWT segments, which
     * drop the trailing '=' characters.
     */
    private fun decode(data: String): String {
        val decodedBytes =
            Base64.decode(data, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        return String(decodedBytes, Charset.forName("UTF-8"))
    }

    /**
     * Reports expired when the constructor left the payload null. Otherwise it compares the exp
     * instant with the current time in UTC and logs both times and their gap. For example, exp
     * 1000 becomes 1,000,000 ms, so any later current time reports expired.
     */
    fun isExpired(): Boolean {
        if (payload == null) return true

        val currentCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"))

        val expirationCal = expiration()

        val isExpired = expirationCal.timeInMillis < currentCal.timeInMillis

        Log.d(
            TAG, "CurrentDate: " + currentCal.toTimestampString() + " || "
                    + "ExpDate: " + expirationCal.toTimestampString() + " || "
                    + "Diff: " + abs(currentCal.timeInMillis - expirationCal.timeInMillis) + " || "
                    + "Exp: " + payload?.exp + " || "
                    + "isExpired: " + isExpired
        )

        return isExpired
    }

    /**
     * Needs a non-null payload and throws otherwise, so it must be guarded as isExpired does. It
     * scales exp seconds to milliseconds, so 1700000000 becomes 1700000000000.
     */
    fun expiration(): Calendar {
        val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        cal.timeInMillis = payload!!.exp * 1000L
        return cal
    }

    fun header(): JwtHeader? = header

    fun payload(): JwtPayload? = payload

    fun token(): String? = token

    /**
     * A null or empty token, or one with fewer than two dot-separated parts, leaves all three
     * fields null. Bad base64 or JSON throws out of the constructor before the token field is set.
     */
    init {
        if (!token.isNullOrEmpty()) {
            val tokenArray = token.split("\\.".toRegex()).toTypedArray()

            if (tokenArray.size >= 2) {
                header = Gson().fromJson(decode(tokenArray[0]), JwtHeader::class.java)
                payload = Gson().fromJson(decode(tokenArray[1]), JwtPayload::class.java)
                this.token = token
            }
        }
    }

    companion object {
        private const val TAG = "JWT"
    }
}
