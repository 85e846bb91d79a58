/*
 * Koin definition that builds an AuthPreference stored in shared preferences named "auth_0",
 * created by the encrypted-preferences helper from the scope's Context.
 */
package com.selvolio.telematics.core.koin

import android.content.Context
import com.selvolio.telematics.core.auth.preference.AuthPreference
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AuthPreferenceDefinition : (Scope, DefinitionParameters) -> AuthPreference {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AuthPreference {
        return AuthPreference(
            createEncryptSharedPreferences(scope.get<Context>(), "auth_0"),
        )
    }
}
