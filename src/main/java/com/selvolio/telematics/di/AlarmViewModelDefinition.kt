/*
 * Builds an AlarmViewModel for Koin: the object is a (Scope, DefinitionParameters) function, so it
 * fits where a definition lambda is expected, and each invoke resolves four collaborators and
 * constructs a new view model.
 */
package com.selvolio.telematics.di

import com.selvolio.telematics.core.auth.repo.AuthBase
import com.selvolio.telematics.core.data.app.alarm.repo.AlarmRepoBase
import com.selvolio.telematics.core.data.app.vehicle.repo.VehicleRepoBase
import com.selvolio.telematics.lib.exponea.ExponeaTracker
import com.selvolio.telematics.ui.screen.alarm.AlarmViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AlarmViewModelDefinition :
    Function2<Scope, DefinitionParameters, AlarmViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AlarmViewModel {
        val auth = scope.get<AuthBase>()
        val alarmRepo = scope.get<AlarmRepoBase>()
        val vehicleRepo = scope.get<VehicleRepoBase>()
        val exponeaTracker = scope.get<ExponeaTracker>()
        // Argument order matches the constructor: auth, alarm repo, vehicle repo, tracker.
        return AlarmViewModel(auth, alarmRepo, vehicleRepo, exponeaTracker)
    }
}
