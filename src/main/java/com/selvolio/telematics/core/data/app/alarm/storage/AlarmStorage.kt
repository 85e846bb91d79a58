/*
 * Keeps alarms in DataStorage's items list keyed by id: update upserts each given alarm, and
 * updateAcknowledge rewrites one alarm's acknowledged flag and then refreshes the LiveData.
 */
package com.selvolio.telematics.core.data.app.alarm.storage

import com.selvolio.telematics.core.data.app.alarm.model.Alarm
import com.selvolio.telematics.core.data.app.general.DataStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AlarmStorage :
    DataStorage<Alarm>() {
    override fun update(vararg item: Alarm) {
        for (alarm in item) {
            // Only the first alarm with a matching id is replaced; an unknown id is appended.
            val indexToUpdate = items.indexOfFirst { it.id == alarm.id }
            if (indexToUpdate >= 0) {
                items[indexToUpdate] = alarm
            } else {
                items.add(alarm)
            }
        }
    }

    suspend fun updateAcknowledge(alarmId: String, acknowledge: Boolean) {
        withContext(Dispatchers.Default) {
            // An unknown alarmId is a no-op and no LiveData refresh happens.
            val existingAlarm = items.firstOrNull { it.id == alarmId } ?: return@withContext

            val alarm = existingAlarm.copy(acknowledged = acknowledge)
            val index = items.indexOfFirst { it.id == alarmId }
            if (index >= 0) {
                items[index] = alarm
                updateLiveData()
            }
        }
    }
}
