/*
 * Converts any value to JSON with Gson, optionally keeping only fields marked with @Expose, and
 * parses a JSON string into a given class, returning null whenever parsing fails.
 */
package com.selvolio.telematics.core.util.ext

import com.google.gson.Gson
import com.google.gson.GsonBuilder

// Any Object Extensions
fun Any?.toJson(excludeFieldWithoutExpose: Boolean = false): String {
    return if (excludeFieldWithoutExpose) {
        val builder = GsonBuilder().excludeFieldsWithoutExposeAnnotation()
        builder.create().toJson(this)
    } else {
        Gson().toJson(this)
    }
}

// String Object Extensions
fun <T> String?.toObject(classOfT: Class<T>): T? {
    return try {
        Gson().fromJson(this, classOfT)
    } catch (ex: Exception) {
        null
    }
}
