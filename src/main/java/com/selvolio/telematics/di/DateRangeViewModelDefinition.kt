/*
 * Supplies Koin with a date-range view model whose only dependency, the tracker, is looked up from
 * the scope passed in on each call.
 */
package com.selvolio.telematics.di

import com.selvolio.telematics.lib.exponea.ExponeaTracker
import com.selvolio.telematics.ui.screen.daterange.DateRangeViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DateRangeViewModelDefinition : Function2<Scope, DefinitionParameters, DateRangeViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DateRangeViewModel =
        DateRangeViewModel(scope.get<ExponeaTracker>())
}
