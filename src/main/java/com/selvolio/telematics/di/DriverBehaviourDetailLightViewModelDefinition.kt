/*
 * Creates a fresh DriverBehaviourDetailLightViewModel on each resolution, pulling the light
 * driver-behaviour repository and the Exponea tracker from the Koin scope and passing them in that
 * order.
 */
package com.selvolio.telematics.di

import com.selvolio.telematics.core.data.app.driverbehaviourlight.repo.DriverBehaviourLightRepoBase
import com.selvolio.telematics.lib.exponea.ExponeaTracker
import com.selvolio.telematics.ui.screen.driverbehaviour.detaillight.DriverBehaviourDetailLightViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DriverBehaviourDetailLightViewModelDefinition :
    Function2<Scope, DefinitionParameters, DriverBehaviourDetailLightViewModel> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): DriverBehaviourDetailLightViewModel {
        // Koin's get throws if no DriverBehaviourLightRepoBase is bound, so the module defining it
        // must be loaded before this view model is requested.
        val driverBehaviourRepo = scope.get<DriverBehaviourLightRepoBase>()
        val exponeaTracker = scope.get<ExponeaTracker>()
        return DriverBehaviourDetailLightViewModel(
            driverBehaviourRepo,
            exponeaTracker
        )
    }
}
