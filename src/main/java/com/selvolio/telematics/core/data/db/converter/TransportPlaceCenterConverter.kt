/*
 * Room type converter that stores a single Center as JSON text and parses it back with Gson,
 * mapping null to null both ways.
 */
package com.selvolio.telematics.core.data.db.converter

import androidx.room.TypeConverter
import com.selvolio.telematics.core.data.app.transport.model.Center
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class TransportPlaceCenterConverter {
    @TypeConverter
    fun fromTransportPlaceCenter(tpc : Center?) : String? {
        if (tpc == null) {
            return null
        }
        val gson = Gson()
        // Center is not generic, so this token only names the class for Gson.
        val type = object : TypeToken<Center>() {}.type
        return gson.toJson(tpc, type)
    }

    @TypeConverter
    fun toTransportPlaceCenter(value : String?) : Center? {
        if (value == null) {
            return null
        }
        // A new Gson is created on every call, so no state is shared between conversions.
        val gson = Gson()
        val type = object : TypeToken<Center>() {}.type
        return gson.fromJson(value, type)
    }
}
