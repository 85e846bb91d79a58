/*
 * Room type converter that stores a list of Payload as one JSON text column and rebuilds it with
 * Gson, passing null through unchanged both ways.
 */
package com.selvolio.telematics.core.data.db.converter

import androidx.room.TypeConverter
import com.selvolio.telematics.core.data.app.general.Payload
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ListPayloadConverter {

    @TypeConverter
    fun fromMessengerPayload(list: List<Payload>?): String? {
        if (list == null) {
            return null
        }
        val gson = Gson()
        // The TypeToken keeps the generic element type, so on read Gson builds Payload objects
        // instead of generic maps.
        val type = object : TypeToken<List<Payload>>() {}.type
        return gson.toJson(list, type)
    }

    @TypeConverter
    fun toMessengerPayload(value : String?) : List<Payload>? {
        if (value == null) {
            return null
        }
        val gson = Gson()
        val type = object : TypeToken<List<Payload>>() {}.type
        return gson.fromJson(value, type)
    }
}
