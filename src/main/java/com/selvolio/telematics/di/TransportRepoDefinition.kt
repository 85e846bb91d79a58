/*
 * Wires TransportRepo as the TransportRepoBase binding, handing it a TransportDao,
 * ApiTransportService2, AuthBase, DeviceInfoPreference, WorkManager and TransportPreference, all
 * fetched from the Koin scope.
 */
package com.selvolio.telematics.di

import androidx.work.WorkManager

import com.selvolio.telematics.core.auth.repo.AuthBase
import com.selvolio.telematics.core.data.api.transport.service.ApiTransportService2
import com.selvolio.telematics.core.data.app.transport.dao.TransportDao
import com.selvolio.telematics.core.data.app.transport.preference.TransportPreference
import com.selvolio.telematics.core.data.app.transport.repo.TransportRepo
import com.selvolio.telematics.core.data.app.transport.repo.TransportRepoBase
import com.selvolio.telematics.core.storage.DeviceInfoPreference

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object TransportRepoDefinition : Function2<Scope, DefinitionParameters, TransportRepoBase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): TransportRepoBase {
        // The six positional arguments follow TransportRepo's constructor order (DAO, API service,
        // AuthBase, DeviceInfoPreference, WorkManager, TransportPreference); every type needs its
        // own binding or scope.get throws, and WorkManager is included.
        return TransportRepo(scope.get(clazz = TransportDao::class, qualifier = null, parameters = null),
            scope.get(clazz = ApiTransportService2::class, qualifier = null, parameters = null),
            scope.get(clazz = AuthBase::class, qualifier = null, parameters = null),
            scope.get(clazz = DeviceInfoPreference::class, qualifier = null, parameters = null),
            scope.get(clazz = WorkManager::class, qualifier = null, parameters = null),
            scope.get(clazz = TransportPreference::class, qualifier = null, parameters = null)
            )
    }
}
