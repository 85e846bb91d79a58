/*
 * Keeps the chosen map layer and marker type in SharedPreferences, each behind one accessor that
 * writes when given an index and reads when not.
 */
package com.selvolio.telematics.lib.storage

import android.content.SharedPreferences

class MapPreference(private val sharedPreferences: SharedPreferences) {

    /**
     * Given an index, it saves it with apply, which does not wait for the write, and returns the
     * same index. With no argument it reads the stored value, or MAP_LAYER_EW (0) if none was
     * saved.
     */
    fun mapLayer(index: Int? = null) =
        if (index != null) {
            sharedPreferences
                .edit()
                .putInt("map-layer", index)
                .apply()
            index
        } else {
            sharedPreferences
                .getInt("map-layer", MAP_LAYER_EW)
        }

    /**
     * Same write-or-read pattern, with MARKER_TYPE_ICON (0) as the default.
     */
    fun markerType(index: Int? = null) =
        if (index != null) {
            sharedPreferences
                .edit()
                .putInt("marker-type", index)
                .apply()
            index
        } else {
            sharedPreferences
                .getInt("marker-type", MARKER_TYPE_ICON)
        }

    companion object {

        const val MAP_LAYER_EW = 0
        const val MAP_LAYER_STANDART = 1
        const val MAP_LAYER_SATELITE = 2

        const val MARKER_TYPE_ICON = 0
        const val MARKER_TYPE_NAME = 1
        const val MARKER_TYPE_CUSTOM = 2

    }

}
