/*
 * Creates UsbMassServiceManager instances for Koin, taking the one constructor dependency from the
 * supplied scope and disregarding any definition parameters.
 */
package com.selvolio.telematics.core.koin

import com.selvolio.telematics.core.manager.service.UsbMassServiceManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UsbMassServiceManagerFactory : Function2<Scope, DefinitionParameters, UsbMassServiceManager> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): UsbMassServiceManager {
        return UsbMassServiceManager(scope.get())
    }
}
