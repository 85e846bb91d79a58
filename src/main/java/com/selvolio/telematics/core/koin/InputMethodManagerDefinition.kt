/*
 * Koin definition exposing the system InputMethodManager, fetched from the Android context
 * registered with Koin.
 */
package com.selvolio.telematics.core.koin

import android.content.Context
import android.view.inputmethod.InputMethodManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object InputMethodManagerDefinition : Function2<Scope, DefinitionParameters, InputMethodManager> {
    override fun invoke(
        scope: Scope, parameters: DefinitionParameters
    ): InputMethodManager {
        // getSystemService returns a plain Object, so the cast is what gives callers a typed
        // manager.
        return scope.androidContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }
}
