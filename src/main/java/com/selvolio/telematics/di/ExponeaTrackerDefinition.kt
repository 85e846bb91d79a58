/*
 * Constructs the ExponeaTracker from five values resolved from the Koin scope: the Android
 * context, auth, the ContextWraper and two preference stores.
 */
package com.selvolio.telematics.di

import android.content.Context

import com.selvolio.telematics.core.auth.repo.AuthBase
import com.selvolio.telematics.core.multilanguage.ContextWraper
import com.selvolio.telematics.core.notification.pushyme.preference.PushyMePreference
import com.selvolio.telematics.core.storage.DeviceInfoPreference
import com.selvolio.telematics.lib.exponea.ExponeaTracker

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ExponeaTrackerDefinition :
    Function2<Scope, DefinitionParameters, ExponeaTracker> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ExponeaTracker {
        val context = scope.get<Context>()
        val auth = scope.get<AuthBase>()
        val contextWraper = scope.get<ContextWraper>()
        val pushyMePreference = scope.get<PushyMePreference>()
        val deviceInfoPreference = scope.get<DeviceInfoPreference>()
        // The constructor takes deviceInfoPreference before contextWraper, the reverse of the
        // resolution order above, so keep the argument positions rather than the local order when
        // editing.
        return ExponeaTracker(context, auth, deviceInfoPreference, contextWraper, pushyMePreference)
    }
}
