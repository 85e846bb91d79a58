/*
 * Koin definition that resolves AppDispatcherDatabase from the given scope and returns its
 * notificationDao, so the database must be resolvable there; definition parameters are ignored.
 */
package com.selvolio.telematics.di

import com.selvolio.telematics.core.notification.db.dao.NotificationDao
import com.selvolio.telematics.data.db.AppDispatcherDatabase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object NotificationDaoDefinition : (Scope, DefinitionParameters) -> NotificationDao {
    override fun invoke(scope: Scope, params: DefinitionParameters): NotificationDao {
        return scope.get<AppDispatcherDatabase>().notificationDao()
    }
}
