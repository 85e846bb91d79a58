/*
 * Koin definition that builds a DeviceInfoPreference over shared preferences named "device-info",
 * created by createSharedPreferences from the Context resolved in the scope.
 */
package com.selvolio.telematics.core.koin

import android.content.Context
import com.selvolio.telematics.core.storage.DeviceInfoPreference
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object DeviceInfoPreferenceDefinition : (Scope, DefinitionParameters) -> DeviceInfoPreference {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DeviceInfoPreference {
        return DeviceInfoPreference(createSharedPreferences(scope.get<Context>(), "device-info"))
    }
}
