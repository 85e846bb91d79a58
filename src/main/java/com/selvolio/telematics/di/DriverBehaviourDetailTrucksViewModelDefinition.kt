/*
 * Creates the truck detail view model for Koin from the driver-behaviour repository and the
 * tracker, both looked up in the given scope.
 */
package com.selvolio.telematics.di

import com.selvolio.telematics.core.data.app.driverbehaviour.repo.DriverBehaviourRepoBase
import com.selvolio.telematics.lib.exponea.ExponeaTracker
import com.selvolio.telematics.ui.screen.driverbehaviour.detailtruck.DriverBehaviourDetailTrucksViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DriverBehaviourDetailTrucksViewModelDefinition : Function2<Scope, DefinitionParameters, DriverBehaviourDetailTrucksViewModel> {
    /**
     * Arguments are positional: the repository goes first and the tracker second, matching the
     * constructor.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DriverBehaviourDetailTrucksViewModel =
        DriverBehaviourDetailTrucksViewModel(scope.get<DriverBehaviourRepoBase>(), scope.get<ExponeaTracker>())
}
