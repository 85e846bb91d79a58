/*
 * Koin definition that builds an AudioRecordManager from the Context resolved in the calling scope
 * and ignores the definition parameters.
 */
package com.selvolio.telematics.core.koin

import android.content.Context
import com.selvolio.telematics.core.manager.AudioRecordManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AudioRecordManagerDefinition : (Scope, DefinitionParameters) -> AudioRecordManager {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = AudioRecordManager(scope.get<Context>())
}
