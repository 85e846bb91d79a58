/*
 * Hands out the WrapperDao by resolving AppDispatcherDatabase from the scope and returning its
 * wrapperDao(), so this definition depends on the database being registered.
 */
package com.selvolio.telematics.di

import com.selvolio.telematics.core.data.app.wrapper.dao.WrapperDao
import com.selvolio.telematics.data.db.AppDispatcherDatabase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object WrapperDaoDefinition :
    Function2<Scope, DefinitionParameters, WrapperDao> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): WrapperDao {
        val db = scope.get<AppDispatcherDatabase>()
        return db.wrapperDao()
    }
}
