/*
 * Builds MainViewModel from six dependencies taken from the scope: AuthBase, the wrapper, vehicle
 * and alarm repository interfaces, the Exponea tracker and the logout broadcast.
 */
package com.selvolio.telematics.di

import com.selvolio.telematics.core.auth.receiver.LogoutBroadcast
import com.selvolio.telematics.core.auth.repo.AuthBase
import com.selvolio.telematics.core.data.app.alarm.repo.AlarmRepoBase
import com.selvolio.telematics.core.data.app.vehicle.repo.VehicleRepoBase
import com.selvolio.telematics.core.data.app.wrapper.repo.WrapperRepoBase
import com.selvolio.telematics.lib.exponea.ExponeaTracker
import com.selvolio.telematics.ui.screen.main.MainViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MainViewModelDefinition : Function2<Scope, DefinitionParameters, MainViewModel> {
    /**
     * Injection parameters are ignored, and every dependency comes from the scope with no
     * qualifier.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MainViewModel {
        // Repositories are requested by their Base interfaces, so MainViewModel gets whatever is
        // bound to those types; if VehicleRepoDefinition and WrapperRepoDefinition are registered
        // for them, it receives their VehicleRepo and WrapperRepo.
        return MainViewModel(
            auth = scope.get(clazz = AuthBase::class, qualifier = null, parameters = null),
            wrapperRepo = scope.get(clazz = WrapperRepoBase::class, qualifier = null, parameters = null),
            vehicleRepo = scope.get(clazz = VehicleRepoBase::class, qualifier = null, parameters = null),
            alarmRepo = scope.get(clazz = AlarmRepoBase::class, qualifier = null, parameters = null),
            exponea = scope.get(clazz = ExponeaTracker::class, qualifier = null, parameters = null),
            logoutBroadcast = scope.get(clazz = LogoutBroadcast::class, qualifier = null, parameters = null)
        )
    }
}
