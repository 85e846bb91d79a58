/*
 * Koin definition that builds a ContextWraper from two inputs taken from the scope's Context: the
 * locale reported by systemLocale and shared preferences named "language".
 */
package com.selvolio.telematics.core.koin

import android.content.Context
import com.selvolio.telematics.core.multilanguage.ContextWraper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object LanguageContextDefinition : (Scope, DefinitionParameters) -> ContextWraper {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): ContextWraper {
        val locale = systemLocale(scope.get<Context>())
        val sp = createSharedPreferences(scope.get<Context>(), "language")
        return ContextWraper(locale, sp)
    }
}
