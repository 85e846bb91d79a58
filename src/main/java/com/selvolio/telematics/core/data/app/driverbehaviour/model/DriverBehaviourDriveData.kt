/*
 * Groups DriverBehaviourDriveDataPartial metrics for highway, nocity, city and other with one
 * summary; each field is nullable, so readers must check for null.
 */
package com.selvolio.telematics.core.data.app.driverbehaviour.model

data class DriverBehaviourDriveData(
    val highway: DriverBehaviourDriveDataPartial?,
    val nocity: DriverBehaviourDriveDataPartial?,
    val city: DriverBehaviourDriveDataPartial?,
    val other: DriverBehaviourDriveDataPartial?,
    val summary: DriverBehaviourDriveDataSummary?
)
