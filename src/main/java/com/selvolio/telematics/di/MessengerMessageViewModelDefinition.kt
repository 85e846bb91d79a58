/*
 * Wires the messenger message view model for Koin. It fetches seven collaborators from the scope
 * one by one and passes them to the constructor: the messenger and wrapper repositories, the
 * notification channel and connectivity managers, auth, the vibrator manager and the tracker.
 */
package com.selvolio.telematics.di

import com.selvolio.telematics.core.auth.repo.AuthBase
import com.selvolio.telematics.core.data.app.messenger.repo.MessengerRepoBase
import com.selvolio.telematics.core.data.app.wrapper.repo.WrapperRepoBase
import com.selvolio.telematics.core.manager.service.ConnectivityServiceManager
import com.selvolio.telematics.core.manager.service.VibratorServiceManager
import com.selvolio.telematics.core.notification.preference.NotificationChannelManager
import com.selvolio.telematics.lib.exponea.ExponeaTracker
import com.selvolio.telematics.ui.screen.messenger.messages.MessengerMessageViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MessengerMessageViewModelDefinition : Function2<Scope, DefinitionParameters, MessengerMessageViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MessengerMessageViewModel {
        val messengerRepo = scope.get<MessengerRepoBase>()
        val wrapperRepo = scope.get<WrapperRepoBase>()
        val notificationChannelManager = scope.get<NotificationChannelManager>()
        val connectivityServiceManager = scope.get<ConnectivityServiceManager>()
        val exponeaTracker = scope.get<ExponeaTracker>()
        val authRepo = scope.get<AuthBase>()
        val vibratorServiceManager = scope.get<VibratorServiceManager>()
        // The tracker is fetched before auth and the vibrator manager but passed last, because
        // argument order follows the constructor rather than the lookup order. A failing lookup
        // aborts the build before any view model exists.
        return MessengerMessageViewModel(messengerRepo, wrapperRepo,
            notificationChannelManager, connectivityServiceManager, authRepo, vibratorServiceManager, exponeaTracker)
    }
}
