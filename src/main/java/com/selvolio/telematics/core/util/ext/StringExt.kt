/*
 * Text helpers for stripping accents, for nulling a named offset timestamp inside raw JSON text,
 * and for a salted MD5 digest encoded as Base64.
 */
package com.selvolio.telematics.core.util.ext

import android.util.Base64
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.Normalizer
import java.util.Locale

fun String?.removeAccents(): String? {
    return try {
        // NFD splits accented letters into a base letter plus a combining mark, and the regex
        // drops every non-ASCII char, so " Café " becomes "cafe"; a null receiver makes normalize
        // throw, and the catch returns null.
        Normalizer.normalize(
            this?.trim()?.lowercase(Locale.getDefault()),
            Normalizer.Form.NFD
        ).replace("[^\\p{ASCII}]".toRegex(), "")
    } catch (exception: Exception) {
        null
    }
}

fun String?.removeJsonTimestamp(name: String): String? {
    return try {
        //check first if the value is already null
        if (this?.indexOf("$name\":null") == -1) {
            val pattern = """$name":"(\d{4})-(\d{2})-(\d{2})T(\d{2}):(\d{2}):(\d{2})[+-](\d{2}):(\d{2})"""
            // Only values with a numeric offset such as +02:00 match, and the closing quote
            // survives, leaving the quoted string "null".
            this?.replace(Regex(pattern), "$name\":\"null")
        } else this
    } catch (exception: Exception) {
        this
    }
}

/**
 * A null receiver hashes the text "null" between the salts, because string templates render null
 * that way.
 */
fun String?.hash(): String? {
    return md5("<hash-salt-prefix>$this" + "<hash-salt-suffix>")
}

private fun md5(s: String?): String? {
    try {
        // Create MD5 Hash
        val digest = MessageDigest.getInstance("MD5")
        digest.update(s?.toByteArray() ?: ByteArray(0))
        val messageDigest = digest.digest()
        // Encode as Base64
        val base64 = Base64.encodeToString(BigInteger(1, messageDigest).toByteArray(), Base64.NO_CLOSE)
        return base64.trim()
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
    }
    return null
}
