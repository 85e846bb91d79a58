/*
 * Produces SplashViewModel for Koin with five dependencies from the scope: AuthBase, the Exponea
 * tracker, PushyMeManagerBase, AppUserStateManager and ConnectivityServiceManager.
 */
package com.selvolio.telematics.di

import com.selvolio.telematics.core.auth.repo.AuthBase
import com.selvolio.telematics.core.manager.service.ConnectivityServiceManager
import com.selvolio.telematics.core.manager.session.AppUserStateManager
import com.selvolio.telematics.core.notification.pushyme.manager.PushyMeManagerBase
import com.selvolio.telematics.lib.exponea.ExponeaTracker
import com.selvolio.telematics.ui.screen.splash.SplashViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SplashViewModelDefinition : Function2<Scope, DefinitionParameters, SplashViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SplashViewModel {
        // Four of these lookups match those in LoginViewModelDefinition, so both view models
        // receive whatever the container provides for each type; whether that is one shared object
        // depends on how each type is registered.
        return SplashViewModel(
            auth = scope.get(clazz = AuthBase::class, qualifier = null, parameters = null),
            exponea = scope.get(clazz = ExponeaTracker::class, qualifier = null, parameters = null),
            pushyMeManager = scope.get(clazz = PushyMeManagerBase::class, qualifier = null, parameters = null),
            appUserStateManager = scope.get(clazz = AppUserStateManager::class, qualifier = null, parameters = null),
            connectivityServiceManager = scope.get(clazz = ConnectivityServiceManager::class, qualifier = null, parameters = null)
        )
    }
}
