/*
 * Koin factory for MediaPlayerManager; each invoke returns a new instance built from one
 * scope-resolved dependency, with the definition parameters left unused.
 */
package com.selvolio.telematics.core.koin

import com.selvolio.telematics.core.manager.MediaPlayerManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MediaPlayerManagerFactory : Function2<Scope, DefinitionParameters, MediaPlayerManager> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MediaPlayerManager {
        return MediaPlayerManager(scope.get())
    }
}
