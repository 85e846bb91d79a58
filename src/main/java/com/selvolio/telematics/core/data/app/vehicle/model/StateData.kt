/*
 * Holds a state timestamp and an ignition value whose JSON type can vary; ignitionState reduces
 * that value to a 1 or 0 flag.
 */
package com.selvolio.telematics.core.data.app.vehicle.model

import com.google.gson.annotations.SerializedName

data class StateData (
    @SerializedName("time")
    val time: String?,

    @SerializedName("ignition")
    private val ignition: Any?
) {
    /**
     * Numbers are truncated by toInt, so 1.7 gives 1. Only the exact string "true" gives 1, so
     * "TRUE" or "1" give 0, as do null and any other type.
     */
    fun ignitionState(): Int {
        return when (ignition) {
            is Number -> ignition.toInt()
            is String -> if (ignition == "true") 1 else 0
            is Boolean -> if (ignition) 1 else 0
            else -> 0 // Default to OFF
        }
    }
}
