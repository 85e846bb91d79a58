/*
 * Koin definition that returns the system WindowManager, looked up through the Android Context
 * that Koin was started with.
 */
package com.selvolio.telematics.core.koin

import android.content.Context
import android.view.WindowManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object WindowManagerDefinition : (Scope, DefinitionParameters) -> WindowManager {
    /**
     * The cast throws if getSystemService returns null or an object of another type.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) =
        scope.androidContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
}
