/*
 * Declares the alarm repository contract: worker-backed subscribe, acknowledge and clear, suspend
 * fetching and storing, and a LiveData stream of stored alarms.
 */
package com.selvolio.telematics.core.data.app.alarm.repo

import androidx.lifecycle.LiveData
import com.selvolio.telematics.core.data.app.alarm.model.Alarm

interface AlarmRepoBase {
    fun subcribe(active: Boolean = false)
    fun acknowledge(alarmId: String)
    suspend fun getAlarms(monitoredObjectId: String, from: String? = null): List<Alarm>
    suspend fun notify(alarm: Array<out Alarm>)

    fun observe(): LiveData<List<Alarm>>

    fun clear(data: Boolean = false)
}
