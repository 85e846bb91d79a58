/*
 * Koin definition for AppDispatcherDatabase: invoke looks up an Android Context in the given scope
 * and returns the result of passing it to db.
 */
package com.selvolio.telematics.di

import android.content.Context

import com.selvolio.telematics.data.db.AppDispatcherDatabase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DispatcherDatabaseDefinition : Function2<Scope, DefinitionParameters, AppDispatcherDatabase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AppDispatcherDatabase {
        // The Context is fetched with no qualifier, so the default Context binding must be
        // registered; parameters passed to invoke are ignored.
        return db(scope.get(clazz = Context::class, qualifier = null, parameters = null))
    }
}
