/*
 * Exposes UserDao by resolving AppDispatcherDatabase from the Koin scope and calling its userDao
 * accessor.
 */
package com.selvolio.telematics.di

import com.selvolio.telematics.core.data.app.user.dao.UserDao
import com.selvolio.telematics.data.db.AppDispatcherDatabase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UserDaoDefinition : Function2<Scope, DefinitionParameters, UserDao> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): UserDao {
        // Requires a binding for AppDispatcherDatabase, such as the one
        // DispatcherDatabaseDefinition produces.
        return scope.get<AppDispatcherDatabase>(clazz = AppDispatcherDatabase::class, qualifier = null, parameters = null).userDao()
    }
}
