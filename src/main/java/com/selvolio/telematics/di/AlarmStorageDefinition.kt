/*
 * Koin definition that builds a new AlarmStorage with no dependencies, ignoring both the scope and
 * any definition parameters it is given.
 */
package com.selvolio.telematics.di

import com.selvolio.telematics.core.data.app.alarm.storage.AlarmStorage
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AlarmStorageDefinition : (Scope, DefinitionParameters) -> AlarmStorage {
    override fun invoke(scope: Scope, params: DefinitionParameters): AlarmStorage {
        return AlarmStorage()
    }
}
