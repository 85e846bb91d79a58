/*
 * Provides LocationServiceManager to Koin, constructing one per invoke with its single dependency
 * looked up in the given scope by type.
 */
package com.selvolio.telematics.core.koin

import com.selvolio.telematics.core.manager.service.LocationServiceManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LocationServiceManagerFactory : Function2<Scope, DefinitionParameters, LocationServiceManager> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): LocationServiceManager {
        return LocationServiceManager(scope.get())
    }
}
