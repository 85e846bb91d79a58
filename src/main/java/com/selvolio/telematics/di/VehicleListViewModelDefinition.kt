/*
 * Assembles the vehicle list view model for Koin from the vehicle and alarm repositories,
 * authentication and the tracker, each resolved from the given scope.
 */
package com.selvolio.telematics.di

import com.selvolio.telematics.core.auth.repo.AuthBase
import com.selvolio.telematics.core.data.app.alarm.repo.AlarmRepoBase
import com.selvolio.telematics.core.data.app.vehicle.repo.VehicleRepoBase
import com.selvolio.telematics.lib.exponea.ExponeaTracker
import com.selvolio.telematics.ui.screen.vehicles.VehicleListViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object VehicleListViewModelDefinition : Function2<Scope, DefinitionParameters, VehicleListViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): VehicleListViewModel {
        val vehicleRepository = scope.get<VehicleRepoBase>()
        val alarmRepository = scope.get<AlarmRepoBase>()
        val authRepository = scope.get<AuthBase>()
        val exponeaTracker = scope.get<ExponeaTracker>()
        // Authentication is passed first even though it is looked up third. Keep this order
        // aligned with the constructor's parameters when adding dependencies.
        return VehicleListViewModel(authRepository, vehicleRepository, alarmRepository, exponeaTracker)
    }
}
