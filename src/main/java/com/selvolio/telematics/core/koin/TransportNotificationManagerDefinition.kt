/*
 * Koin definition creating TransportNotificationManager from the scope's Context;
 * NotificationManagerDefinition resolves it with get, so it must be registered.
 */
package com.selvolio.telematics.core.koin

import android.content.Context
import com.selvolio.telematics.core.notification.transport.TransportNotificationManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object TransportNotificationManagerDefinition : Function2<Scope, DefinitionParameters, TransportNotificationManager> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): TransportNotificationManager {
        return TransportNotificationManager(scope.get<Context>())
    }

}
