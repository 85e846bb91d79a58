/*
 * Koin definition that builds a TransportPreference backed by shared preferences named
 * "transport-preference", which createSharedPreferences creates from the Context resolved in the
 * scope.
 */
package com.selvolio.telematics.core.koin

import android.content.Context
import com.selvolio.telematics.core.data.app.transport.preference.TransportPreference
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object TransportPreferenceDefinition : (Scope, DefinitionParameters) -> TransportPreference {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): TransportPreference {
        return TransportPreference(createSharedPreferences(scope.get<Context>(), "transport-preference"))
    }
}
