/*
 * Provides TripRepoBase as a TripRepo built from ApiTripService2, AuthBase and a fixed integer.
 */
package com.selvolio.telematics.di

import com.selvolio.telematics.core.auth.repo.AuthBase
import com.selvolio.telematics.core.data.api.trip.service.ApiTripService2
import com.selvolio.telematics.core.data.app.trip.repo.TripRepo
import com.selvolio.telematics.core.data.app.trip.repo.TripRepoBase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object TripRepoDefinition: Function2<Scope, DefinitionParameters, TripRepoBase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): TripRepoBase {
        // The third argument is the literal 1000 for every instance, so changing it means editing
        // this definition; the first two come from the scope.
        return TripRepo(
            scope.get(clazz = ApiTripService2::class, qualifier = null, parameters = null),
            scope.get(clazz = AuthBase::class, qualifier = null, parameters = null),
            1000,
        )
    }
}
