/*
 * Room type converter that stores a list of TransportPlaceEventState as JSON text. One Gson
 * instance, built with an exclusion strategy, serves both directions. That strategy drops every
 * field named "state", so such fields are neither written nor filled on read. Null and empty lists
 * are both stored as null and load back as an empty list.
 */
package com.selvolio.telematics.core.data.db.converter

import androidx.room.TypeConverter
import com.selvolio.telematics.core.data.app.transport.model.TransportPlaceEventState
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

class ListTransportPlaceEventStateConverter() {
    /**
     * The match is by field name alone and applies to every class Gson walks, so a "state" field
     * in nested objects is skipped too.
     */
    private val eventStateStrategy: ExclusionStrategy = object : ExclusionStrategy {
        override fun shouldSkipField(f: FieldAttributes?): Boolean {
            return f?.name == "state"
        }

        override fun shouldSkipClass(clazz: Class<*>?): Boolean {
            return false
        }
    }
    /**
     * Writing and reading share this instance, so the same fields are skipped both ways.
     */
    private val gson = GsonBuilder().setExclusionStrategies(eventStateStrategy).create()

    @TypeConverter
    fun fromList(list : List<TransportPlaceEventState>?) : String? {
        if (list == null || list.isEmpty()) {
            return null
        }
        val type = object : TypeToken<List<TransportPlaceEventState>>() {}.type
        return gson.toJson(list, type)
    }

    @TypeConverter
    fun toList(value : String?) : List<TransportPlaceEventState> {
        if (value == null) {
            return emptyList()
        }
        val type = object : TypeToken<List<TransportPlaceEventState>>() {}.type
        // JSON text containing a "state" key still leaves that field unset on the returned
        // elements.
        return gson.fromJson(value, type)
    }
}
