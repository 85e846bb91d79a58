/*
 * Koin factory that constructs an InputMethodServiceManager per call, resolving its only
 * constructor argument from the provided scope; the passed definition parameters are ignored.
 */
package com.selvolio.telematics.core.koin

import com.selvolio.telematics.core.manager.service.InputMethodServiceManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object InputMethodServiceManagerFactory
    : Function2<Scope, DefinitionParameters, InputMethodServiceManager> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): InputMethodServiceManager {
        return InputMethodServiceManager(scope.get())
    }

}
