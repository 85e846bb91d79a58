/*
 * Koin factory for VibratorServiceManager; invoke constructs a new instance and lets the scope
 * resolve its only constructor argument by declared type.
 */
package com.selvolio.telematics.core.koin

import com.selvolio.telematics.core.manager.service.VibratorServiceManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object VibratorServiceManagerFactory : Function2<Scope, DefinitionParameters, VibratorServiceManager> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): VibratorServiceManager {
        return VibratorServiceManager(scope.get())
    }
}
