/*
 * Creates a VehicleRepo as the VehicleRepoBase binding, supplying AuthBase, DeviceInfoPreference,
 * VehicleStorage and WorkManager from the resolving scope.
 */
package com.selvolio.telematics.di

import androidx.work.WorkManager

import com.selvolio.telematics.core.auth.repo.AuthBase
import com.selvolio.telematics.core.data.app.vehicle.repo.VehicleRepo
import com.selvolio.telematics.core.data.app.vehicle.repo.VehicleRepoBase
import com.selvolio.telematics.core.data.app.vehicle.storage.VehicleStorage
import com.selvolio.telematics.core.storage.DeviceInfoPreference

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object VehicleRepoDefinition : Function2<Scope, DefinitionParameters, VehicleRepoBase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): VehicleRepoBase {
        // Arguments are positional and must follow VehicleRepo's constructor; unlike
        // TransportRepo, it takes VehicleStorage rather than a DAO, and WorkManager needs its own
        // Koin binding because scope.get throws when there is none.
        return VehicleRepo(
            scope.get(clazz = AuthBase::class, qualifier = null, parameters = null),
            scope.get(clazz = DeviceInfoPreference::class, qualifier = null, parameters = null),
            scope.get(clazz = VehicleStorage::class, qualifier = null, parameters = null),
            scope.get(clazz = WorkManager::class, qualifier = null, parameters = null)
        )
    }
}
