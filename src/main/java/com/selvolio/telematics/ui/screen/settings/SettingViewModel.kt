/*
 * Gives the stats screen three live vehicle lists from the repository, split by ignition state,
 * plus a notify-alarm flag. It also provides tracking calls that all report under the
 * "screen_stats" event.
 */
package com.selvolio.telematics.ui.screen.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.selvolio.telematics.core.data.app.vehicle.model.Vehicle
import com.selvolio.telematics.core.data.app.vehicle.repo.VehicleRepoBase
import com.selvolio.telematics.lib.exponea.ExponeaTracker
import com.selvolio.telematics.util.extensions.filterByVehicle
import java.util.HashMap

class SettingViewModel(
    private val exponea: ExponeaTracker,
    private val vehicleRepo: VehicleRepoBase
) : ViewModel() {

    private var notifyAlarm = false

    /**
     * Getter and setter in one: a non-null argument replaces the flag, while null or no argument
     * only reads it. For example, notifyAlarm(true) followed by notifyAlarm() returns true both
     * times.
     */
    fun notifyAlarm(show: Boolean? = null): Boolean {
        if (show != null) {
            this.notifyAlarm = show
        }
        return notifyAlarm
    }

    // ignition state 0: engine off
    fun engineOffCount(): LiveData<List<Vehicle>> {
        // A null vehicle or missing stateData gives a null state, which never equals 0, so such
        // vehicles are left out. The same holds in the two filters below.
        return vehicleRepo.observe().filterByVehicle {
            val state = it?.stateData?.ignitionState()
            state == 0
        }
    }

    // ignition state 2: idling
    fun idlingCount(): LiveData<List<Vehicle>> {
        return vehicleRepo.observe().filterByVehicle {
            val state = it?.stateData?.ignitionState()
            state == 2
        }
    }

    // ignition state 1: driving
    fun drivingCount(): LiveData<List<Vehicle>> {
        return vehicleRepo.observe().filterByVehicle {
            val state = it?.stateData?.ignitionState()
            state == 1
        }
    }

    fun trackOnCreate() {
        exponea.track("screen_stats", "screen_shown")
    }

    fun trackStationaryStatClick(count: CharSequence) {
        trackStatClick("engine_off", count)
    }

    fun trackIdlingStatClick(count: CharSequence) {
        trackStatClick("idling", count)
    }

    fun trackDrivingStatClick(count: CharSequence) {
        trackStatClick("driving", count)
    }

    /**
     * Sends the count as the status view's text, unconverted. For example, an idling tap showing 3
     * tracks status action_taken, action idling and vehicle_count 3.
     */
    private fun trackStatClick(type: String, count: CharSequence) {
        val data = HashMap<String, Any>()
        data["status"] = "action_taken"
        data["action"] = type
        data["vehicle_count"] = count
        exponea.track("screen_stats", data)
    }
}
