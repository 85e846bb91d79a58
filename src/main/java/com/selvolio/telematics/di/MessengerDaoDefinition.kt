/*
 * Exposes the MessengerDao by resolving AppDispatcherDatabase from the Koin scope and returning
 * its messageDao(), so the DAO is obtained from whichever database instance the scope provides.
 */
package com.selvolio.telematics.di

import com.selvolio.telematics.core.data.app.messenger.dao.MessengerDao
import com.selvolio.telematics.data.db.AppDispatcherDatabase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MessengerDaoDefinition :
    Function2<Scope, DefinitionParameters, MessengerDao> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MessengerDao {
        val db = scope.get<AppDispatcherDatabase>()
        return db.messageDao()
    }
}
