/*
 * Koin definition that returns the system LocationManager, looked up through the Android Context
 * that Koin was started with.
 */
package com.selvolio.telematics.core.koin

import android.content.Context
import android.location.LocationManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object LocationManagerDefinition : (Scope, DefinitionParameters) -> LocationManager {
    /**
     * The cast throws if getSystemService returns null or an object of another type.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) =
        scope.androidContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
}
