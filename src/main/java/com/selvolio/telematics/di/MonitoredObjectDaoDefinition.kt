/*
 * Returns the MonitoredObjectDao taken from the AppDispatcherDatabase resolved in the scope; no
 * DAO is built here, because the database's monitoredObjectDao() supplies it.
 */
package com.selvolio.telematics.di

import com.selvolio.telematics.core.data.app.monitoredobject.dao.MonitoredObjectDao
import com.selvolio.telematics.data.db.AppDispatcherDatabase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MonitoredObjectDaoDefinition :
    Function2<Scope, DefinitionParameters, MonitoredObjectDao> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MonitoredObjectDao {
        val db = scope.get<AppDispatcherDatabase>()
        return db.monitoredObjectDao()
    }
}
