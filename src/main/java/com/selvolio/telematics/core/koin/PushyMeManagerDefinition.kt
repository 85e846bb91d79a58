/*
 * Koin definition binding PushyMeManagerBase to PushyMeManager, built from the scope's Context,
 * WorkManager and the PushyMe preference store.
 */
package com.selvolio.telematics.core.koin

import android.content.Context
import androidx.work.WorkManager
import com.selvolio.telematics.core.notification.pushyme.manager.PushyMeManager
import com.selvolio.telematics.core.notification.pushyme.manager.PushyMeManagerBase
import com.selvolio.telematics.core.notification.pushyme.preference.PushyMePreference
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PushyMeManagerDefinition : Function2<Scope, DefinitionParameters, PushyMeManagerBase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PushyMeManagerBase {
        // Callers see only the base type, so code resolving PushyMeManagerBase, such as
        // NotificationManagerDefinition, gets this concrete manager.
        return PushyMeManager(scope.get<Context>(), scope.get<WorkManager>(), scope.get<PushyMePreference>())
    }

}
