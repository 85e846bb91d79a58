/*
 * Builds the route history view model for Koin from the trip repository and the tracker, resolved
 * from the calling scope in constructor order.
 */
package com.selvolio.telematics.di

import com.selvolio.telematics.core.data.app.trip.repo.TripRepoBase
import com.selvolio.telematics.lib.exponea.ExponeaTracker
import com.selvolio.telematics.ui.screen.route.RouteHistoryViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RouteHistoryViewModelDefinition : Function2<Scope, DefinitionParameters, RouteHistoryViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RouteHistoryViewModel =
        RouteHistoryViewModel(scope.get<TripRepoBase>(), scope.get<ExponeaTracker>())
}
