/*
 * Connects a dispatcher session's repositories to the lifecycle callbacks of AppUserStateManager.
 * On login it loads users and messenger channels, and on logout it clears all four repositories
 * with true. Notification subscribe and unsubscribe touch only the vehicle and alarm repositories.
 */
package com.selvolio.telematics.lib.session

import com.selvolio.telematics.core.auth.repo.AuthBase
import com.selvolio.telematics.core.data.app.alarm.repo.AlarmRepoBase
import com.selvolio.telematics.core.data.app.messenger.repo.MessengerRepoBase
import com.selvolio.telematics.core.data.app.user.repo.UserRepoBase
import com.selvolio.telematics.core.data.app.vehicle.repo.VehicleRepoBase
import com.selvolio.telematics.core.manager.service.ConnectivityServiceManager
import com.selvolio.telematics.core.manager.session.AppUserStateManager
import com.selvolio.telematics.core.notification.NotificationManager

class DispatcherUserStateManager(
    auth: AuthBase,
    notificationManager: NotificationManager,
    connectivityServiceManager: ConnectivityServiceManager,
    private val vehicleRepo: VehicleRepoBase,
    private val alarmRepo: AlarmRepoBase,
    private val userRepo: UserRepoBase,
    private val messengerRepo: MessengerRepoBase,
) : AppUserStateManager(
    auth,
    notificationManager,
    connectivityServiceManager,
) {

    override fun onLogin() {
        userRepo.loadUsers()
        messengerRepo.loadChannels()
    }

    override fun onLogout() {
        // Logout passes true to clear, while notification unsubscribe passes false for vehicles
        // and alarms; that flag is the only difference between the two clears.
        vehicleRepo.clear(true)
        userRepo.clear(true)
        alarmRepo.clear(true)
        messengerRepo.clear(true)
    }

    override fun onNotificationSubcribe() {
        vehicleRepo.subscribe()
        alarmRepo.subcribe()
    }

    /**
     * Undoes only the two subscriptions started in onNotificationSubcribe, so loaded users and
     * channels stay in place.
     */
    override fun onNotificationUnsubcribe() {
        vehicleRepo.clear(false)
        alarmRepo.clear(false)
    }

}
