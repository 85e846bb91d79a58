/*
 * Holds the main screen's shared state: the current screen as LiveData, the selected vehicle, and
 * two callbacks that a view registers. Flags for auth and module rights are read straight from the
 * auth object, and the alarm and vehicle streams are combined into one has-alarms flag. Tracking
 * events go to the ExponeaTracker, and user setup runs once when the instance is created. Each
 * callback has a single slot, so a later registration replaces the earlier one, and calls made
 * before registration do nothing.
 */
package com.selvolio.telematics.ui.screen.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selvolio.telematics.core.auth.receiver.LogoutBroadcast
import com.selvolio.telematics.core.auth.repo.AuthBase
import com.selvolio.telematics.core.data.app.alarm.repo.AlarmRepoBase
import com.selvolio.telematics.core.data.app.vehicle.repo.VehicleRepoBase
import com.selvolio.telematics.core.data.app.wrapper.repo.WrapperRepoBase
import com.selvolio.telematics.core.util.ext.combineWith
import com.selvolio.telematics.core.util.ext.isNewGeo
import com.selvolio.telematics.core.util.ext.isNewInstant
import com.selvolio.telematics.core.util.ext.toDate
import com.selvolio.telematics.data.model.SelectVehicle
import com.selvolio.telematics.data.model.VehicleFilterSort
import com.selvolio.telematics.data.model.vehicle.VehicleItem
import com.selvolio.telematics.lib.exponea.ExponeaTracker
import com.selvolio.telematics.util.extensions.gpsTime

class MainViewModel(
    private val auth: AuthBase,
    private val wrapperRepo: WrapperRepoBase,
    private val vehicleRepo: VehicleRepoBase,
    private val alarmRepo: AlarmRepoBase,
    private val exponea: ExponeaTracker,
    private val logoutBroadcast: LogoutBroadcast,
) : ViewModel() {

    private var onBackPressedListener: (() -> Boolean)? = null
    private var onDemoButtonShow: ((Boolean, Long) -> Unit)? = null
    private var selectedVehicle: SelectVehicle? = null
    /**
     * Starts at VEHICLE_LIST, so observers get that value until a screen is set.
     */
    private val screen = MutableLiveData(Screen.VEHICLE_LIST)

    val vehicleFilterSort = VehicleFilterSort()

    fun isDemo() = auth.isDemo

    fun ssoId() = auth.ssoId

    fun userName() = auth.userName

    /**
     * Logs the user out when a non-demo session is no longer logged in.
     */
    fun checkAuthSession() {
        if (!auth.isDemo && !auth.isLogin) logoutBroadcast.logout(true)
    }

    fun hasNewMessages() = wrapperRepo.observeDispatcherUnreadMessages()

    // True when any alarm is a new geo alarm or is new relative to its vehicle's GPS time.
    fun hasAlarms(): LiveData<Boolean> =
        alarmRepo.observe().combineWith(vehicleRepo.observe()) { alarms, vehicles ->
            val vehiclesById = vehicles?.associateBy { it.monitoredObjectId }
            // Any exception thrown while evaluating the alarms turns the flag to false instead of
            // failing the stream.
            try {
                // A null alarm list gives false.
                alarms?.any {
                    // When no date is available, only the geo check can mark the alarm as new.
                    val date = vehiclesById?.get(it.monitoredObjectId).gpsTime()?.toDate()
                    it.isNewGeo() || (date != null && it.isNewInstant(date))
                } ?: false
            } catch (e: Exception) {
                false
            }
        }

    fun hasModuleMessenger() = auth.userRights?.hasMessenger() == true

    fun hasModuleAlarm() = auth.userRights?.hasAlarm() == true

    fun hasModuleDriverBehaviour() = auth.userRights?.hasDriverBehaviour() == true

    fun screen(screen: Screen? = null): LiveData<Screen> {
        // Writes only on a change, so screen(MAP) while already on MAP emits nothing, and calling
        // with no argument just reads.
        if (screen != null && this.screen.value != screen) {
            this.screen.value = screen
        }
        return this.screen
    }

    fun isVehicleSelected() = selectedVehicle != null

    fun selectedVehicle() = selectedVehicle

    /**
     * Keeps the screen the selection came from together with the vehicle.
     */
    fun selectedVehicle(vehicle: VehicleItem, screen: Screen) {
        selectedVehicle = SelectVehicle(vehicle, screen)
    }

    fun clearSelectedVehicle() {
        selectedVehicle = null
    }

    fun setOnBackPressedListener(listener: () -> Boolean) {
        onBackPressedListener = listener
    }

    /**
     * Returns false when no listener is set, meaning the back press was not handled.
     */
    fun performBackClick() = onBackPressedListener?.invoke() ?: false

    fun setOnDemoButtonShowListener(listener: (Boolean, Long) -> Unit) {
        onDemoButtonShow = listener
    }

    /**
     * Dropped when no listener is registered; the delay defaults to 0.
     */
    fun showDemoButton(show: Boolean, delay: Long = 0) {
        onDemoButtonShow?.invoke(show, delay)
    }

    fun logout() {
        // The sign-out event is tracked before the logout broadcast is sent.
        trackSignOut()
        logoutBroadcast.logout(true)
    }

    private fun trackUser() {
        exponea.setupUser()
    }

    fun trackClickDemo(screen: Screen?, isVehicleSelected: Boolean) {
        val data = HashMap<String, String>()
        // A null or unmatched screen reports vehicle_list, and MAP reports vehicle_detail when a
        // vehicle is selected. For example, (MAP, true) gives source vehicle_detail, and SETTINGS
        // reports stats.
        when (screen) {
            Screen.VEHICLE_LIST -> data["source"] = "vehicle_list"
            Screen.MAP -> data["source"] = if (isVehicleSelected) "vehicle_detail" else "map"
            Screen.DRIVER_BEHAVIOUR -> data["source"] = "driver_behaviour"
            Screen.MESSENGER -> data["source"] = "messenger"
            Screen.SETTINGS -> data["source"] = "stats"
            else -> data["source"] = "vehicle_list"
        }
        exponea.track("want_it", data)
    }

    private fun trackSignOut() {
        exponea.track("screen_stats", "action_taken", "log_out")
    }

    init {
        // Runs once for each instance, when it is constructed.
        trackUser()
    }

    enum class Screen { VEHICLE_LIST, MAP, MESSENGER, DRIVER_BEHAVIOUR, SETTINGS }
}
