/*
 * Loads a driver's light-vehicle summary scores for the current and previous period, and reports
 * the detail screen view to the tracker.
 */
package com.selvolio.telematics.ui.screen.driverbehaviour.detaillight

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.selvolio.telematics.core.data.app.driverbehaviourlight.model.DriverBehaviourLightSummaryScore
import com.selvolio.telematics.core.data.app.driverbehaviourlight.repo.DriverBehaviourLightRepoBase
import com.selvolio.telematics.lib.exponea.ExponeaTracker

class DriverBehaviourDetailLightViewModel(
    private val repo: DriverBehaviourLightRepoBase,
    private val exponea: ExponeaTracker
) : ViewModel() {

    data class DBDetailData(
        val act: DriverBehaviourLightSummaryScore?,
        val prev: DriverBehaviourLightSummaryScore?
    )

    /**
     * The repository gets the id widened to Long. If it returns null, nothing is emitted;
     * otherwise act and prev are each narrowed to one entry by find.
     */
    fun getData(driverId: Int?): LiveData<DBDetailData> = liveData {
        repo.getData(driverId?.toLong())?.apply {
            emit(
                DBDetailData(
                    act = find(driverId, act),
                    prev = find(driverId, prev)
                )
            )
        }
    }

    // A single entry is taken as is; otherwise the entry of the given driver is looked up.
    private fun find(driverId: Int?, list: List<DriverBehaviourLightSummaryScore>?): DriverBehaviourLightSummaryScore? {
        // For example, a list holding only driver 7's entry is returned for driverId 3, while a
        // two-entry list without driver 3 yields null.
        return when {
            list.isNullOrEmpty() -> null
            list.size == 1 -> list.firstOrNull()
            else -> list.firstOrNull { it.driver?.id == driverId }
        }
    }

    fun trackOnCreate(driverId: Int, driverName: String?) {
        val params = HashMap<String, Any>().apply {
            this["status"] = "screen_shown"
            this["vehicle_type"] = "light_vehicle"
            this["driver_id"] = driverId
            // A null name is sent as an empty string, since the map's values are non-null Any.
            this["driver_name"] = driverName ?: ""
        }
        exponea.track("screen_driver_behaviour_detail", params)
    }
}
