/*
 * Koin factory for ConnectivityServiceManager: invoke builds a fresh instance, letting the scope
 * supply its one constructor argument by type and ignoring the parameters.
 */
package com.selvolio.telematics.core.koin

import com.selvolio.telematics.core.manager.service.ConnectivityServiceManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ConnectivityServiceManagerFactory : Function2<Scope, DefinitionParameters, ConnectivityServiceManager> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ConnectivityServiceManager {
        return ConnectivityServiceManager(scope.get())
    }
}
