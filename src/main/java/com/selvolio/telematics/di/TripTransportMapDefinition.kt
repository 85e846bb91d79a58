/*
 * Provides the trip-transport map abstraction as a TripTransportMapManager built from the Android
 * context and the transport, trip and alarm repositories resolved from the scope. Callers see only
 * the TripTransportMapBase type, so the concrete manager can be changed here without touching
 * them.
 */
package com.selvolio.telematics.di

import android.content.Context

import com.selvolio.telematics.core.data.app.alarm.repo.AlarmRepoBase
import com.selvolio.telematics.core.data.app.transport.repo.TransportRepoBase
import com.selvolio.telematics.core.data.app.trip.repo.TripRepoBase
import com.selvolio.telematics.lib.triptransport.TripTransportMapBase
import com.selvolio.telematics.lib.triptransport.TripTransportMapManager

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object TripTransportMapDefinition :
    Function2<Scope, DefinitionParameters, TripTransportMapBase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): TripTransportMapBase {
        val context = scope.get<Context>()
        val transportRepo = scope.get<TransportRepoBase>()
        val tripRepo = scope.get<TripRepoBase>()
        val alarmRepo = scope.get<AlarmRepoBase>()
        return TripTransportMapManager(context, transportRepo, tripRepo, alarmRepo)
    }
}
