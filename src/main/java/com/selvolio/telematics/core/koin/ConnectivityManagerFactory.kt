/*
 * Supplies Android's ConnectivityManager to Koin by asking the scope's Android context for the
 * system service.
 */
package com.selvolio.telematics.core.koin

import android.content.Context
import android.net.ConnectivityManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ConnectivityManagerFactory : Function2<Scope, DefinitionParameters, ConnectivityManager> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ConnectivityManager {
        // The cast to a non-null type throws if getSystemService returns null, and
        // androidContext() needs an Android context registered with Koin.
        return scope.androidContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }
}
