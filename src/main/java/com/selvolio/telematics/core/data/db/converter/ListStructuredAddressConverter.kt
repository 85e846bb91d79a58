/*
 * Room type converter that stores a list of AddressStructure as JSON text and parses it back with
 * Gson.
 */
package com.selvolio.telematics.core.data.db.converter

import androidx.room.TypeConverter
import com.selvolio.telematics.core.data.app.general.AddressStructure
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ListStructuredAddressConverter {

    @TypeConverter
    fun fromList(list : List<AddressStructure>?) : String? {
        if (list == null) {
            return null
        }
        val gson = Gson()
        val type = object : TypeToken<List<AddressStructure>>() {}.type
        return gson.toJson(list, type)
    }

    @TypeConverter
    fun toList(value : String?) : List<AddressStructure> {
        if (value == null) {
            // A null column becomes an empty list, so callers reading this field never get null.
            return ArrayList()
        }
        val gson = Gson()
        val type = object : TypeToken<List<AddressStructure>>() {}.type
        // Without the generic TypeToken, Gson would return untyped maps instead of
        // AddressStructure elements.
        return gson.fromJson(value, type)
    }
}
