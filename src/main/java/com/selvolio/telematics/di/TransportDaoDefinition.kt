/*
 * Exposes the transport DAO to Koin by resolving the dispatcher database from the scope and asking
 * it for its DAO on each call.
 */
package com.selvolio.telematics.di

import com.selvolio.telematics.core.data.app.transport.dao.TransportDao
import com.selvolio.telematics.data.db.AppDispatcherDatabase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object TransportDaoDefinition : Function2<Scope, DefinitionParameters, TransportDao> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): TransportDao =
        scope.get<AppDispatcherDatabase>().transportDao()

}
