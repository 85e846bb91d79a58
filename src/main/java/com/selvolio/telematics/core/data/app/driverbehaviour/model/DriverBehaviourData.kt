/*
 * Holds prev and act score lists, which are never null, together with a driver count.
 */
package com.selvolio.telematics.core.data.app.driverbehaviour.model

data class DriverBehaviourData(
    val prev: List<DriverBehaviourScore>,
    val act: List<DriverBehaviourScore>,
    val numberOfDrivers: Int
)
