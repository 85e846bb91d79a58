/*
 * Supplies the platform WifiManager to Koin, read from the scope's Android context.
 */
package com.selvolio.telematics.core.koin

import android.content.Context
import android.net.wifi.WifiManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object WifiManagerFactory : Function2<Scope, DefinitionParameters, WifiManager> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): WifiManager {
        // The non-null cast throws if the lookup yields null, so resolution fails instead of
        // injecting a null WifiManager.
        return scope.androidContext().getSystemService(Context.WIFI_SERVICE) as WifiManager
    }
}
