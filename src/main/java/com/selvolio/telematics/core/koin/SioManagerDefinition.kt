/*
 * Koin definition wrapping the scope's Sio instance in a SioManager; NotificationManagerDefinition
 * resolves the result with get, so this binding is required there.
 */
package com.selvolio.telematics.core.koin

import com.selvolio.telematics.core.notification.sio.Sio
import com.selvolio.telematics.core.notification.sio.SioManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SioManagerDefinition : Function2<Scope, DefinitionParameters, SioManager> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SioManager {
        return SioManager(scope.get<Sio>())
    }

}
