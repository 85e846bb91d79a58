/*
 * Builds a WifiServiceManager for Koin from two dependencies resolved from the scope.
 */
package com.selvolio.telematics.core.koin

import com.selvolio.telematics.core.manager.service.WifiServiceManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object WifiServiceManagerFactory : Function2<Scope, DefinitionParameters, WifiServiceManager> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): WifiServiceManager {
        // Each scope.get() infers its type from the matching constructor parameter, so Koin must
        // be able to resolve both.
        return WifiServiceManager(scope.get(), scope.get())
    }
}
