/*
 * Creates a BluetoothManager for Koin on each invocation, pulling its sole constructor dependency
 * out of the supplied scope by its inferred type.
 */
package com.selvolio.telematics.core.koin

import com.selvolio.telematics.core.manager.BluetoothManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object BluetoothManagerFactory : Function2<Scope, DefinitionParameters, BluetoothManager> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): BluetoothManager {
        return BluetoothManager(scope.get())
    }
}
