/*
 * Creates LoginViewModel for Koin, filling its four constructor arguments with AuthBase, the
 * Exponea tracker, AppUserStateManager and ConnectivityServiceManager, each resolved from the
 * scope.
 */
package com.selvolio.telematics.di

import com.selvolio.telematics.core.auth.repo.AuthBase
import com.selvolio.telematics.core.manager.service.ConnectivityServiceManager
import com.selvolio.telematics.core.manager.session.AppUserStateManager
import com.selvolio.telematics.lib.exponea.ExponeaTracker
import com.selvolio.telematics.ui.screen.login.LoginViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LoginViewModelDefinition : Function2<Scope, DefinitionParameters, LoginViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): LoginViewModel {
        // Named arguments tie each value to its parameter, so reordering the constructor does not
        // break this call; each lookup passes a null qualifier, so only the default binding of
        // each type is used.
        return LoginViewModel(
            auth = scope.get(clazz = AuthBase::class, qualifier = null, parameters = null),
            exponea = scope.get(clazz = ExponeaTracker::class, qualifier = null, parameters = null),
            appUserStateManager = scope.get(clazz = AppUserStateManager::class, qualifier = null, parameters = null),
            connectivityServiceManager = scope.get(clazz = ConnectivityServiceManager::class, qualifier = null, parameters = null)
        )
    }
}
