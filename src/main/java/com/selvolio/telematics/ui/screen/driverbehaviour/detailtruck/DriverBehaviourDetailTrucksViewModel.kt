/*
 * Loads a driver's current and previous behaviour scores for the truck detail screen and records
 * that the screen was shown. getData asks the repository once per call and runs both returned
 * lists through find, so either score in the emitted pair may be null. Nothing is emitted when the
 * repository returns null.
 */
package com.selvolio.telematics.ui.screen.driverbehaviour.detailtruck

import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData

import com.selvolio.telematics.core.data.app.driverbehaviour.model.DriverBehaviourScore
import com.selvolio.telematics.core.data.app.driverbehaviour.repo.DriverBehaviourRepoBase
import com.selvolio.telematics.lib.exponea.ExponeaTracker

class DriverBehaviourDetailTrucksViewModel(private val repo: DriverBehaviourRepoBase,
                                           val exponea: ExponeaTracker) : ViewModel() {

    /**
     * Each call builds a new LiveData whose block runs once it is first observed.
     */
    fun getData(driver: Int?) = liveData {
        val list = repo.getData(driver?.toLong())
        if (list != null)
            emit(DBDetailData(
                    find(driver, list.act),
                    find(driver, list.prev)
            ))
    }

    // A single score is used as is; otherwise the score of the given driver is picked.
    private fun find(driver: Int?, list: List<DriverBehaviourScore>?): DriverBehaviourScore? {
        if (list.isNullOrEmpty())
            return null
        if (list.size == 1)
            return list.firstOrNull()
        list.forEach {
            // Only driver1's id is compared, and when several scores exist but none match, null is
            // returned. A null driver matches a score whose driver1 or id is null.
            if (it.generalData.driver1?.id == driver)
                return it
        }
        return null
    }

    fun trackOnCreate(id: Int, name: String?) {
        exponea.track("screen_driver_behaviour_detail", hashMapOf(
                "status" to "screen_shown",
                "vehicle_type" to "truck",
                "driver_id" to id,
                "driver_name" to (name ?: "")
        ))
    }

    inner class DBDetailData(
            val act: DriverBehaviourScore?,
            val prev: DriverBehaviourScore?)
}
