/*
 * Backs a driver behaviour leaderboard that switches between truck and light-vehicle rankings. A
 * selected type is written to showDBTypeFlow, and a lazily built pipeline turns each new type into
 * a load from the matching repository, exposed as one LiveData list. Each load sets progressLive
 * to true; otherwise only isProgress changes it. getData and changeType drive the selection, and
 * trackOnCreate reports the current type.
 */
package com.selvolio.telematics.ui.screen.driverbehaviour.leaderboard

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.liveData
import com.selvolio.telematics.core.data.app.driverbehaviour.repo.DriverBehaviourRepoBase
import com.selvolio.telematics.core.data.app.driverbehaviourlight.repo.DriverBehaviourLightRepoBase
import com.selvolio.telematics.core.util.ext.ResetableDelegate
import com.selvolio.telematics.core.util.ext.resetableLazy
import com.selvolio.telematics.data.model.driverbehaviour.DBLeaderboardItem
import com.selvolio.telematics.lib.exponea.ExponeaTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.transformLatest

class DBLeaderboardViewModel(
    private val repoTruck: DriverBehaviourRepoBase,
    private val repoLight: DriverBehaviourLightRepoBase,
    private val exponea: ExponeaTracker,
) : ViewModel() {

    enum class DBType {
        TRUCKS,
        LIGHT_VEHICLES,
    }

    /* LIVEDATA */
    private val progressLive = MutableLiveData<Boolean>()
    private val showDBTypeFlow = MutableLiveData<DBType>()
    /**
     * Built on first read of showDBTypeLive. distinctUntilChanged ignores reselecting the same
     * type, and transformLatest cancels a load still running when the type changes.
     */
    private val showDelegate: ResetableDelegate<LiveData<List<DBLeaderboardItem>>> = resetableLazy {
        showDBTypeFlow.asFlow().distinctUntilChanged()
            .transformLatest { type ->
                progressLive.postValue(true)
                when (type) {
                    // Each repository-backed LiveData is turned back into a flow and its values
                    // are forwarded to this pipeline's collector.
                    DBType.TRUCKS -> showLeaderboardTrucks().asFlow().collect(this)
                    DBType.LIGHT_VEHICLES -> showLeaderboardLights().asFlow().collect(this)
                }
            }
            .flowOn(Dispatchers.Default).asLiveData()
    }
    private val showDBTypeLive by showDelegate

    /**
     * A reload with no type yet selects TRUCKS, which starts the first load; a later reload resets
     * the delegate instead. Without reload, the current pipeline is returned.
     */
    fun getData(reload: Boolean = false): LiveData<List<DBLeaderboardItem>> {
        if (reload) {
            if (showDBTypeFlow.value == null) {
                showDBTypeFlow.value = DBType.TRUCKS
            } else showDelegate.reset()
        }
        return showDBTypeLive
    }

    private fun showLeaderboardTrucks(): LiveData<List<DBLeaderboardItem>> = liveData(Dispatchers.IO) {
        // A null response or null act gives an empty list. A score of 80 becomes 80 / 100 * 5 =
        // 4.0, and a missing score becomes 0.
        val items = repoTruck.getData()?.act?.map {
            DBLeaderboardItem(
                rank = it.rank,
                driverId = it.generalData.driver1?.id,
                driverName = it.generalData.driver1?.fullName(),
                // percentage score scaled to a five-point rating
                score = it.overalScore?.let { overal -> overal.toFloat() / 100f * 5f } ?: 0f,
                isLighVehicle = false
            )
        }.orEmpty()
            .toList()
        Log.d("DBLeaderboard", "Trucks item: ${items.size}")
        emit(items)
    }

    private fun showLeaderboardLights(): LiveData<List<DBLeaderboardItem>> = liveData(Dispatchers.IO) {
        // Unlike trucks, the overall score is used without rescaling.
        val items = repoLight.getData()?.act?.map {
            DBLeaderboardItem(
                rank = it.rank,
                driverId = it.driver?.id,
                driverName = it.driver?.fullName(),
                score = it.score?.overall?.toFloat() ?: 0f,
                isLighVehicle = true
            )
        }.orEmpty()
            .toList()
        Log.d("DBLeaderboard", "Lights item: ${items.size}")
        emit(items)
    }

    /**
     * Any position other than 0 or 1 falls back to TRUCKS. The value is set before tracking so the
     * event reports the new type.
     */
    fun changeType(position: Int) {
        when (position) {
            0 -> showDBTypeFlow.value = DBType.TRUCKS
            1 -> showDBTypeFlow.value = DBType.LIGHT_VEHICLES
            else -> showDBTypeFlow.value = DBType.TRUCKS
        }
        trackOnCreate()
    }

    /*
    PROGRESS
     */

    fun isProgress(value: Boolean? = null): LiveData<Boolean> {
        // Passing null leaves the value unchanged, so a call with no argument only observes.
        value?.let { progressLive.value = it }
        return progressLive
    }

    /*
    TRACKING
     */
    fun trackOnCreate() {
        HashMap<String, String>().let {
            it["status"] = "screen_shown"
            // Any other state, including no selection yet, is reported as truck.
            if (showDBTypeFlow.value == DBType.LIGHT_VEHICLES)
                it["vehicle_type"] = "light_vehicle"
            else it["vehicle_type"] = "truck"
            exponea.track("screen_driver_behaviour_leaderboard", it)
        }
    }
}
