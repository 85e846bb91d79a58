/*
 * Wraps a SharedPreferences store with typed reads and batch writes of String, Long, Int, Float
 * and Boolean values. load picks the getter from the reified type and falls back to fixed
 * sentinels when no default is given. save and clear each stage their changes in one editor, which
 * is committed asynchronously by apply.
 */
package com.selvolio.telematics.core.auth.preference

import android.content.SharedPreferences

class AuthPreference(val sharedPreferences: SharedPreferences) {

    /**
     * Without a defValue, a missing Long, Int or Float reads as -1, a Boolean as false and a
     * String as null; any other type returns null.
     */
    inline fun <reified T : Any> load(key: String, defValue: T? = null): T? =
        when (T::class) {
            String::class -> {
                if (defValue == null) sharedPreferences.getString(key, null)
                else sharedPreferences.getString(key, defValue.toString())
            }

            Long::class -> {
                if (defValue == null) sharedPreferences.getLong(key, -1L)
                else sharedPreferences.getLong(key, defValue as Long)
            }

            Int::class -> {
                if (defValue == null) sharedPreferences.getInt(key, -1)
                else sharedPreferences.getInt(key, defValue as Int)
            }

            Float::class -> {
                if (defValue == null) sharedPreferences.getFloat(key, -1F)
                else sharedPreferences.getFloat(key, defValue as Float)
            }

            Boolean::class -> {
                if (defValue == null) sharedPreferences.getBoolean(key, false)
                else sharedPreferences.getBoolean(key, defValue as Boolean)
            }

            else -> null
        } as T?


    fun save(hashMap: HashMap<String, Any?>) {
        sharedPreferences.edit().apply {
            hashMap.forEach {
                when (val v = it.value) {
                    // A null value is written as a null String, which removes the key.
                    null -> putString(it.key, null)
                    is String -> putString(it.key, v)
                    is Long -> putLong(it.key, v)
                    is Int -> putInt(it.key, v)
                    is Float -> putFloat(it.key, v)
                    is Boolean -> putBoolean(it.key, v)
                }
            }
        }.apply()
    }

    fun clear() {
        val map = hashMapOf<String, Any?>()
        map.putAll(sharedPreferences.all)

        sharedPreferences.edit().apply {
            // Keys are reset to the sentinels that load returns without a default rather than
            // removed, so an Int key reads back as -1; values of other types are left unchanged.
            for (key in map) {
                when (key.value) {
                    is String -> putString(key.key, null)
                    is Long -> putLong(key.key, -1L)
                    is Int -> putInt(key.key, -1)
                    is Float -> putFloat(key.key, -1F)
                    is Boolean -> putBoolean(key.key, false)
                }
            }
        }.apply()
    }
}
