/*
 * Koin definition that builds the AuthBase binding by pulling two auth API services, the auth
 * preference store, WorkManager and the connectivity manager from the calling scope and handing
 * them to Auth.
 */
package com.selvolio.telematics.core.koin

import androidx.work.WorkManager
import com.selvolio.telematics.core.auth.preference.AuthPreference
import com.selvolio.telematics.core.auth.repo.Auth
import com.selvolio.telematics.core.auth.repo.AuthBase
import com.selvolio.telematics.core.auth.service.AuthApiService
import com.selvolio.telematics.core.auth.service.AuthApiService2
import com.selvolio.telematics.core.manager.service.ConnectivityServiceManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AuthDefinition : Function2<Scope, DefinitionParameters, AuthBase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AuthBase {
        val service = scope.get<AuthApiService>()
        val service2 = scope.get<AuthApiService2>()
        val preference = scope.get<AuthPreference>()
        val workManager = scope.get<WorkManager>()
        val connectivityManager = scope.get<ConnectivityServiceManager>()
        // Arguments are positional, so connectivityManager goes before workManager here even
        // though they are resolved in the reverse order above.
        return Auth(service, service2, preference, connectivityManager, workManager)
    }

}
