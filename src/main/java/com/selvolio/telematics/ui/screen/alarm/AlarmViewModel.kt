/*
 * Feeds the alarm list screen. getData drops complete alarms, joins the rest with the vehicle
 * stream, keeps only alarms that count as new and sorts them. acknowledge logs an analytics event
 * and then passes the id to the alarm repository. A screen-shown event is tracked once, when the
 * ViewModel is built.
 */
package com.selvolio.telematics.ui.screen.alarm

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.selvolio.telematics.core.auth.repo.AuthBase
import com.selvolio.telematics.core.data.app.alarm.repo.AlarmRepoBase
import com.selvolio.telematics.core.data.app.vehicle.repo.VehicleRepoBase
import com.selvolio.telematics.core.util.ext.combineWith
import com.selvolio.telematics.core.util.ext.filterByItem
import com.selvolio.telematics.core.util.ext.isComplete
import com.selvolio.telematics.core.util.ext.isNewGeo
import com.selvolio.telematics.core.util.ext.isNewInstant
import com.selvolio.telematics.core.util.ext.toDate
import com.selvolio.telematics.data.model.alarm.AlarmItem
import com.selvolio.telematics.lib.exponea.ExponeaTracker
import com.selvolio.telematics.util.extensions.gpsTime

class AlarmViewModel(
    private val auth: AuthBase,
    private val alarmRepo: AlarmRepoBase,
    private val vehicleRepo: VehicleRepoBase,
    private val exponea: ExponeaTracker
) : ViewModel() {

    init {
        trackOnCreate()
    }

    fun isDemo() = auth.isDemo

    fun getData(): LiveData<List<AlarmItem>> {
        return alarmRepo.observe().filterByItem {
            !it.isComplete()
        }.combineWith(vehicleRepo.observe()) { alarms, vehicles ->
            val vehiclesMap = vehicles?.associateBy { it.monitoredObjectId }
            arrayListOf<AlarmItem>().apply {
                alarms?.forEach { alarm ->
                    val gpsTime = vehiclesMap?.get(alarm.monitoredObjectId).gpsTime()?.toDate()
                    // An alarm is kept if either check passes. The instant check gets the matching
                    // vehicle's GPS time, which is null when no vehicle matches.
                    if (alarm.isNewGeo() || alarm.isNewInstant(gpsTime)) {
                        add(AlarmItem(alarm, vehiclesMap?.get(alarm.monitoredObjectId)))
                    }
                }
                // Because false sorts before true, acknowledged alarms come first, each group
                // newest start first: acknowledged start 10 with unacknowledged 30 and 20 order as
                // 10, 30, 20.
                sortWith(compareBy<AlarmItem> { it.alarm.acknowledged.not() }.thenByDescending { it.alarm.start })
            }
        }
    }

    fun acknowledge(alarmId: String?) {
        trackAcknowledgeAlarm(alarmId)
        alarmRepo.acknowledge(alarmId ?: "")
    }

    private fun trackOnCreate() {
        exponea.track("screen_alarm_list", "screen_shown")
    }

    private fun trackAcknowledgeAlarm(alarmId: String?) {
        exponea.track("screen_alarm_list", hashMapOf(
            "status" to "action_taken",
            "action" to "acknowledge",
            "alarm_id" to (alarmId ?: "")
        ))
    }
}
