/*
 * Assembles the NotificationServiceManager from the Android context, the ContextWraper, a
 * VibratorServiceManager and the platform NotificationManager, all resolved from the Koin scope.
 */
package com.selvolio.telematics.di

import android.app.NotificationManager
import android.content.Context

import com.selvolio.telematics.core.manager.service.VibratorServiceManager
import com.selvolio.telematics.core.multilanguage.ContextWraper
import com.selvolio.telematics.lib.notification.NotificationServiceManager

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object NotificationServiceManagerDefinition :
    Function2<Scope, DefinitionParameters, NotificationServiceManager> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): NotificationServiceManager {
        val context = scope.get<Context>()
        val contextWraper = scope.get<ContextWraper>()
        val vibratorServiceManager = scope.get<VibratorServiceManager>()
        // This is android.app.NotificationManager, not the app's core NotificationManager, so the
        // scope must bind the system class for this lookup to succeed.
        val notificationManager = scope.get<NotificationManager>()
        return NotificationServiceManager(context, contextWraper, notificationManager, vibratorServiceManager)
    }
}
