/*
 * Contract for loading driver behaviour data, where a null driverId is the default argument.
 */
package com.selvolio.telematics.core.data.app.driverbehaviour.repo

import com.selvolio.telematics.core.data.app.driverbehaviour.model.DriverBehaviourData

interface DriverBehaviourRepoBase {
    suspend fun getData(driverId: Long? = null): DriverBehaviourData?
}
