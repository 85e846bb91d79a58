/*
 * Koin definition returning a new Retrofit Gson converter factory with default Gson settings; it
 * needs nothing from the scope and ignores its parameters.
 */
package com.selvolio.telematics.core.koin

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Converter
import retrofit2.converter.gson.GsonConverterFactory

internal object GsonConverterFactoryDefinition : Function2<Scope, DefinitionParameters, Converter.Factory> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Converter.Factory {
        return GsonConverterFactory.create()
    }

}
