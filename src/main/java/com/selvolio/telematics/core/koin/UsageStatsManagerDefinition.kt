/*
 * Koin definition exposing the system UsageStatsManager, fetched from the Android context Koin was
 * started with.
 */
package com.selvolio.telematics.core.koin

import android.app.usage.UsageStatsManager
import android.content.Context
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UsageStatsManagerDefinition : Function2<Scope, DefinitionParameters, UsageStatsManager> {
    override fun invoke(
        scope: Scope, parameters: DefinitionParameters
    ): UsageStatsManager {
        // getSystemService returns a plain Object, so the cast gives callers the typed manager.
        return scope.androidContext()
            .getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
    }
}
