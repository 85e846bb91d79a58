/*
 * Room type converter that stores a list of strings as a JSON array in one text column using Gson.
 */
package com.selvolio.telematics.core.data.db.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ListStringConverter {

    @TypeConverter
    fun fromList(list : List<String>?) : String? {
        if (list == null) {
            return null
        }
        val gson = Gson()
        val type = object : TypeToken<List<String>>() {}.type
        return gson.toJson(list, type)
    }

    @TypeConverter
    fun toList(value : String?) : List<String> {
        if (value == null) {
            // A null column loads as an empty mutable list, so a list written as null does not
            // come back as null.
            return ArrayList()
        }
        val gson = Gson()
        val type = object : TypeToken<List<String>>() {}.type
        // An empty list was written as "[]" and so reads back as an empty list too.
        return gson.fromJson(value, type)
    }
}
