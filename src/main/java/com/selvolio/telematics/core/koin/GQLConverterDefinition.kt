/*
 * Koin definition supplying a Retrofit Converter.Factory backed by GQLConverter, which gets the
 * Context resolved from the scope.
 */
package com.selvolio.telematics.core.koin

import android.content.Context
import com.selvolio.telematics.core.graphql.core.GQLConverter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Converter

internal object GQLConverterDefinition : Function2<Scope, DefinitionParameters, Converter.Factory> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Converter.Factory {
        return GQLConverter(scope.get<Context>())
    }

}
