/*
 * Koin factory that builds a UsageStatsServiceManager on every invoke, resolving its single
 * constructor argument from the calling scope by type; the parameters are ignored.
 */
package com.selvolio.telematics.core.koin

import com.selvolio.telematics.core.manager.service.UsageStatsServiceManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UsageStatsServiceManagerFactory : Function2<Scope, DefinitionParameters, UsageStatsServiceManager> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): UsageStatsServiceManager {
        return UsageStatsServiceManager(scope.get())
    }
}
