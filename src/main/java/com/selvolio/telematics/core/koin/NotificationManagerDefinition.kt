/*
 * Koin definition assembling NotificationManager from SioManager, the PushyMe manager, the
 * notification repo, the transport notification manager, AuthBase and the channel manager, plus
 * optional app repositories and a UI manager. Required pieces are resolved with get and optional
 * ones with getOrNull. An app module that registers only some repositories still gets a working
 * definition.
 */
package com.selvolio.telematics.core.koin

import com.selvolio.telematics.core.auth.repo.AuthBase
import com.selvolio.telematics.core.data.app.alarm.repo.AlarmRepoBase
import com.selvolio.telematics.core.data.app.messenger.repo.MessengerRepoBase
import com.selvolio.telematics.core.data.app.transport.repo.TransportRepoBase
import com.selvolio.telematics.core.data.app.user.repo.UserRepoBase
import com.selvolio.telematics.core.data.app.vehicle.repo.VehicleRepoBase
import com.selvolio.telematics.core.notification.NotificationManager
import com.selvolio.telematics.core.notification.NotificationUIManagerBase
import com.selvolio.telematics.core.notification.preference.NotificationChannelManager
import com.selvolio.telematics.core.notification.pushyme.manager.PushyMeManagerBase
import com.selvolio.telematics.core.notification.repo.NotificationRepoBase
import com.selvolio.telematics.core.notification.sio.SioManager
import com.selvolio.telematics.core.notification.transport.TransportNotificationManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object NotificationManagerDefinition : Function2<Scope, DefinitionParameters, NotificationManager> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): NotificationManager {
        // get throws when a binding is missing, so the first six dependencies must be registered.
        // getOrNull returns null instead, so an app with no VehicleRepoBase definition passes
        // vehicleRepo = null, and the same holds for the other five. Named arguments keep each
        // value tied to its parameter.
        return NotificationManager(
            sioManager = scope.get<SioManager>(),
            pushyMeManager = scope.get<PushyMeManagerBase>(),
            repo = scope.get<NotificationRepoBase>(),
            transportNotificationManager = scope.get<TransportNotificationManager>(),
            auth = scope.get<AuthBase>(),
            notificationChannelManager = scope.get<NotificationChannelManager>(),
            vehicleRepo = scope.getOrNull<VehicleRepoBase>(),
            alarmRepo = scope.getOrNull<AlarmRepoBase>(),
            messengerRepo = scope.getOrNull<MessengerRepoBase>(),
            userRepo = scope.getOrNull<UserRepoBase>(),
            transportRepo = scope.getOrNull<TransportRepoBase>(),
            notificationUIManager = scope.getOrNull<NotificationUIManagerBase>()
        )
    }

}
