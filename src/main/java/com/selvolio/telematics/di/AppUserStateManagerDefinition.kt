/*
 * Resolves seven collaborators from the Koin scope and builds the user-state manager from them:
 * the notification and connectivity managers, the messenger, alarm, user and vehicle repositories,
 * and auth. The locals are fetched in one order and passed in another, so the return line is where
 * that mapping must be kept aligned whenever the constructor changes.
 */
package com.selvolio.telematics.di

import com.selvolio.telematics.core.auth.repo.AuthBase
import com.selvolio.telematics.core.data.app.alarm.repo.AlarmRepoBase
import com.selvolio.telematics.core.data.app.messenger.repo.MessengerRepoBase
import com.selvolio.telematics.core.data.app.user.repo.UserRepoBase
import com.selvolio.telematics.core.data.app.vehicle.repo.VehicleRepoBase
import com.selvolio.telematics.core.manager.service.ConnectivityServiceManager
import com.selvolio.telematics.core.manager.session.AppUserStateManager
import com.selvolio.telematics.core.notification.NotificationManager
import com.selvolio.telematics.lib.session.DispatcherUserStateManager

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AppUserStateManagerDefinition :
    Function2<Scope, DefinitionParameters, AppUserStateManager> {
    /**
     * This returns DispatcherUserStateManager, typed as AppUserStateManager. NotificationManager
     * here is the app's own core type, not android.app.NotificationManager.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AppUserStateManager {
        val notificationManager = scope.get<NotificationManager>()
        val connectivityServiceManager = scope.get<ConnectivityServiceManager>()
        val messengerRepo = scope.get<MessengerRepoBase>()
        val alarmRepo = scope.get<AlarmRepoBase>()
        val userRepo = scope.get<UserRepoBase>()
        val vehicleRepo = scope.get<VehicleRepoBase>()
        val auth = scope.get<AuthBase>()
        // Arguments follow auth, notification manager, connectivity manager, vehicle, alarm, user,
        // messenger, not the order in which they were resolved above.
        return DispatcherUserStateManager(auth, notificationManager, connectivityServiceManager, vehicleRepo, alarmRepo, userRepo, messengerRepo)
    }
}
