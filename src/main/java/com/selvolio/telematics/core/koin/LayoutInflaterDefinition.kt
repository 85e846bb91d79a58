/*
 * Koin definition exposing the system LayoutInflater, fetched from the Android context that Koin
 * was started with.
 */
package com.selvolio.telematics.core.koin

import android.content.Context
import android.view.LayoutInflater
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LayoutInflaterDefinition : Function2<Scope, DefinitionParameters, LayoutInflater> {
    override fun invoke(
        scope: Scope, parameters: DefinitionParameters
    ): LayoutInflater {
        // The returned Object is cast so the binding resolves as LayoutInflater.
        return scope.androidContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }
}
