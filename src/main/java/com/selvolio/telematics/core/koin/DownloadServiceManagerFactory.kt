/*
 * Builds DownloadServiceManager instances for Koin; scope.get() resolves the single constructor
 * dependency by the parameter's type, and the definition parameters are unused.
 */
package com.selvolio.telematics.core.koin

import com.selvolio.telematics.core.manager.service.DownloadServiceManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DownloadServiceManagerFactory : Function2<Scope, DefinitionParameters, DownloadServiceManager> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DownloadServiceManager {
        return DownloadServiceManager(scope.get())
    }
}
