/*
 * Creates the settings view model for Koin from the vehicle repository and the tracker.
 */
package com.selvolio.telematics.di

import com.selvolio.telematics.core.data.app.vehicle.repo.VehicleRepoBase
import com.selvolio.telematics.lib.exponea.ExponeaTracker
import com.selvolio.telematics.ui.screen.settings.SettingViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SettingViewModelDefinition : Function2<Scope, DefinitionParameters, SettingViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SettingViewModel {
        val vehicleRepo = scope.get<VehicleRepoBase>()
        val exponea = scope.get<ExponeaTracker>()
        // The constructor takes the tracker first and the repository second, the reverse of the
        // lookup order above.
        return SettingViewModel(exponea, vehicleRepo)
    }
}
