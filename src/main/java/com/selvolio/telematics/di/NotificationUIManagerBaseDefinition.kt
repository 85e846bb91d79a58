/*
 * Binds NotificationUIManagerBase to the NotificationServiceManager already defined in the scope,
 * returning that resolved object as the base type instead of constructing one.
 */
package com.selvolio.telematics.di

import com.selvolio.telematics.core.notification.NotificationUIManagerBase
import com.selvolio.telematics.lib.notification.NotificationServiceManager

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object NotificationUIManagerBaseDefinition :
    Function2<Scope, DefinitionParameters, NotificationUIManagerBase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): NotificationUIManagerBase {
        return scope.get<NotificationServiceManager>()
    }
}
