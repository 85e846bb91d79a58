/*
 * Koin factory for BatteryManager; each call constructs a new instance whose one dependency is
 * resolved from the given scope, and the parameters are ignored.
 */
package com.selvolio.telematics.core.koin

import com.selvolio.telematics.core.manager.BatteryManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object BatteryManagerFactory : Function2<Scope, DefinitionParameters, BatteryManager> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): BatteryManager {
        return BatteryManager(scope.get())
    }
}
