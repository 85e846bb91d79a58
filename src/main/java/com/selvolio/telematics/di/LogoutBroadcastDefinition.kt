/*
 * Builds the LogoutBroadcast from the scope's Context and the name returned by
 * LogoutReceiver.name().
 */
package com.selvolio.telematics.di

import android.content.Context

import com.selvolio.telematics.core.auth.receiver.LogoutBroadcast
import com.selvolio.telematics.ui.receiver.LogoutReceiver

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LogoutBroadcastDefinition :
    Function2<Scope, DefinitionParameters, LogoutBroadcast> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): LogoutBroadcast {
        val context = scope.get<Context>()
        // The name comes from a static call on LogoutReceiver rather than from the scope, so it is
        // fixed by that class and not by any Koin binding.
        val receiverName = LogoutReceiver.name()
        return LogoutBroadcast(context, receiverName)
    }
}
