/*
 * Produces the messenger channel view model for Koin. It first resolves the messenger, user and
 * vehicle repositories, the notification channel manager and the tracker into locals, then hands
 * them to the constructor.
 */
package com.selvolio.telematics.di

import com.selvolio.telematics.core.data.app.messenger.repo.MessengerRepoBase
import com.selvolio.telematics.core.data.app.user.repo.UserRepoBase
import com.selvolio.telematics.core.data.app.vehicle.repo.VehicleRepoBase
import com.selvolio.telematics.core.notification.preference.NotificationChannelManager
import com.selvolio.telematics.lib.exponea.ExponeaTracker
import com.selvolio.telematics.ui.screen.messenger.channels.MessengerChannelViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MessengerChannelViewModelDefinition : Function2<Scope, DefinitionParameters, MessengerChannelViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MessengerChannelViewModel {
        val messengerRepo = scope.get<MessengerRepoBase>()
        val userRepo = scope.get<UserRepoBase>()
        val vehicleRepo = scope.get<VehicleRepoBase>()
        val notificationChannelManager = scope.get<NotificationChannelManager>()
        val exponeaTracker = scope.get<ExponeaTracker>()
        // The user repository is passed before the messenger repository, unlike the order of the
        // lookups above. The positional order must follow the constructor's parameter list.
        return MessengerChannelViewModel(userRepo, messengerRepo,
            vehicleRepo, notificationChannelManager, exponeaTracker)
    }
}
