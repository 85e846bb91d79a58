/*
 * Bundles the prev and act lists of summary scores with a driver count.
 */
package com.selvolio.telematics.core.data.app.driverbehaviourlight.model

data class DriverBehaviourLightData(
    val prev: List<DriverBehaviourLightSummaryScore>,
    val act : List<DriverBehaviourLightSummaryScore>,
    val numberOfDrivers : Int)
