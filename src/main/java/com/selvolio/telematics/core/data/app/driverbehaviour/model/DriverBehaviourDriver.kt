/*
 * Describes a driver by numeric id with optional name and tacho card fields.
 */
package com.selvolio.telematics.core.data.app.driverbehaviour.model

data class DriverBehaviourDriver(
    val id: Int,
    val name: String?,
    val surname: String?,
    val tachoCard: String?,
) {
    fun fullName(): String {
        // A null part is interpolated as the word null, so a missing name gives "null Smith".
        return "$name $surname"
    }
}
