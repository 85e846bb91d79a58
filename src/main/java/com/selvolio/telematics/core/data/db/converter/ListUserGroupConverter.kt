/*
 * Room type converter that stores a list of UserGroup as JSON text and parses it back with Gson.
 */
package com.selvolio.telematics.core.data.db.converter

import androidx.room.TypeConverter
import com.selvolio.telematics.core.data.app.user.model.UserGroup
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ListUserGroupConverter {

    @TypeConverter
    fun fromList(list : List<UserGroup>?) : String? {
        if (list == null) {
            return null
        }
        val gson = Gson()
        val type = object : TypeToken<List<UserGroup>>() {}.type
        return gson.toJson(list, type)
    }

    @TypeConverter
    fun toList(value : String?) : List<UserGroup> {
        if (value == null) {
            // A null column loads as an empty mutable list, so a null list written earlier does
            // not come back as null.
            return ArrayList()
        }
        val gson = Gson()
        val type = object : TypeToken<List<UserGroup>>() {}.type
        // The generic TypeToken makes Gson build UserGroup elements instead of untyped maps.
        return gson.fromJson(value, type)
    }
}
