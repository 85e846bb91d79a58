/*
 * Gives Koin the system Vibrator, taken from the scope's Android context.
 */
package com.selvolio.telematics.core.koin

import android.content.Context
import android.os.Vibrator
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object VibratorFactory : Function2<Scope, DefinitionParameters, Vibrator> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Vibrator {
        // If getSystemService returns null for this name, the non-null cast throws, so resolution
        // fails rather than injecting a null Vibrator.
        return scope.androidContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }
}
