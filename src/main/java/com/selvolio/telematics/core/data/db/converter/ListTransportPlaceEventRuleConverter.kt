/*
 * Room type converter that stores a list of TransportPlaceEventRule as JSON text and parses it
 * back with Gson.
 */
package com.selvolio.telematics.core.data.db.converter

import androidx.room.TypeConverter
import com.selvolio.telematics.core.data.app.transport.model.TransportPlaceEventRule
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ListTransportPlaceEventRuleConverter {
    @TypeConverter
    fun fromList(list : List<TransportPlaceEventRule>?) : String? {
        // Both null and empty lists are written as null, so an empty list is never stored as "[]".
        if (list == null || list.isEmpty()) {
            return null
        }
        val gson = Gson()
        val type = object : TypeToken<List<TransportPlaceEventRule>>() {}.type
        return gson.toJson(list, type)
    }

    @TypeConverter
    fun toList(value : String?) : List<TransportPlaceEventRule> {
        if (value == null) {
            // Combined with the write side, null and empty lists both load as an empty list.
            return emptyList()
        }
        val gson = Gson()
        val type = object : TypeToken<List<TransportPlaceEventRule>>() {}.type
        // The TypeToken keeps the element type so Gson builds rule objects rather than maps.
        return gson.fromJson(value, type)
    }
}
