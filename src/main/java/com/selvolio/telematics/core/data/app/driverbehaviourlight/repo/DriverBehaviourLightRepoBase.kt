/*
 * Contract for loading driver-behaviour data; leaving driverId null is allowed.
 */
package com.selvolio.telematics.core.data.app.driverbehaviourlight.repo

import com.selvolio.telematics.core.data.app.driverbehaviourlight.model.DriverBehaviourLightData

interface DriverBehaviourLightRepoBase {
    suspend fun getData(driverId: Long? = null): DriverBehaviourLightData?
}
