/*
 * Identifies a driver by numeric id, with both name parts optional.
 */
package com.selvolio.telematics.core.data.app.driverbehaviourlight.model

data class DriverBehaviourLightDriver(
    val id: Int,
    val name: String?,
    val surname: String?,
) {
    /**
     * A null part is printed as "null": name "Ann" with no surname gives "Ann null".
     */
    fun fullName() = "$name $surname"
}
