/*
 * Koin definition that builds a NotificationChannelManager backed by shared preferences named
 * "channel-manager", which createSharedPreferences creates from the Context resolved in the scope.
 */
package com.selvolio.telematics.core.koin

import android.content.Context
import com.selvolio.telematics.core.notification.preference.NotificationChannelManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object NotificationChannelManagerDefinition : (Scope, DefinitionParameters) -> NotificationChannelManager {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): NotificationChannelManager {
        return NotificationChannelManager(createSharedPreferences(scope.get<Context>(), "channel-manager"))
    }
}
