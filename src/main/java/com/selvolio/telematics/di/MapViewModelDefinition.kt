/*
 * Assembles the map view model for Koin from eight scope lookups: an Android context,
 * authentication, the vehicle and alarm repositories, the trip transport map source, the tracker,
 * map preferences and the context wrapper.
 */
package com.selvolio.telematics.di

import android.content.Context

import com.selvolio.telematics.core.auth.repo.AuthBase
import com.selvolio.telematics.core.data.app.alarm.repo.AlarmRepoBase
import com.selvolio.telematics.core.data.app.vehicle.repo.VehicleRepoBase
import com.selvolio.telematics.core.multilanguage.ContextWraper
import com.selvolio.telematics.lib.exponea.ExponeaTracker
import com.selvolio.telematics.lib.storage.MapPreference
import com.selvolio.telematics.lib.triptransport.TripTransportMapBase
import com.selvolio.telematics.ui.screen.map.MapViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MapViewModelDefinition : Function2<Scope, DefinitionParameters, MapViewModel> {
    /**
     * The return type is inferred from the constructor call. Arguments are evaluated left to
     * right, so the first missing registration stops construction with a Koin exception.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) =
        MapViewModel(scope.get<Context>(), scope.get<AuthBase>(), scope.get<VehicleRepoBase>(), scope.get<AlarmRepoBase>(),
            scope.get<TripTransportMapBase>(), scope.get<ExponeaTracker>(), scope.get<MapPreference>(), scope.get<ContextWraper>())
}
