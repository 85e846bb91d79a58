/*
 * Koin definition that returns a newly constructed VehicleStorage on each invocation, using
 * neither the scope nor the definition parameters.
 */
package com.selvolio.telematics.di

import com.selvolio.telematics.core.data.app.vehicle.storage.VehicleStorage
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object VehicleStorageDefinition : (Scope, DefinitionParameters) -> VehicleStorage {
    override fun invoke(scope: Scope, params: DefinitionParameters): VehicleStorage {
        return VehicleStorage()
    }
}
