/*
 * Provides a MapPreference backed by preferences obtained through createSharedPreferences with the
 * context from the scope.
 */
package com.selvolio.telematics.di

import android.content.Context

import com.selvolio.telematics.core.koin.createSharedPreferences
import com.selvolio.telematics.lib.storage.MapPreference

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MapPreferenceDefinition :
    Function2<Scope, DefinitionParameters, MapPreference> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MapPreference {
        val context = scope.get<Context>()
        // A new MapPreference wrapper is created on every resolution, but each one receives
        // preferences requested under the same name "map".
        val sharedPreferences = createSharedPreferences(context, "map")
        return MapPreference(sharedPreferences)
    }
}
