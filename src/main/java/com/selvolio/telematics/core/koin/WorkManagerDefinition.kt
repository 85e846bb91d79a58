/*
 * Koin definition that supplies the WorkManager that the workManager helper returns for the
 * scope's Context.
 */
package com.selvolio.telematics.core.koin

import android.content.Context
import androidx.work.WorkManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object WorkManagerDefinition : (Scope, DefinitionParameters) -> WorkManager {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): WorkManager {
        // The !! makes resolution fail with a NullPointerException if workManager returns null.
        return workManager(scope.get<Context>())!!
    }
}
