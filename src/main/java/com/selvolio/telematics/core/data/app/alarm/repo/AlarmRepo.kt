/*
 * Gates alarm operations on the user's alarm right and sends them to WorkManager jobs, local
 * storage or the paged alarm API. Subscribe and acknowledge only enqueue workers; getAlarms
 * fetches every page on the IO dispatcher; notified alarms go to AlarmStorage, which observe
 * exposes; clear cancels queued jobs.
 */
package com.selvolio.telematics.core.data.app.alarm.repo

import androidx.lifecycle.LiveData
import androidx.work.WorkManager
import com.selvolio.telematics.core.auth.repo.AuthBase
import com.selvolio.telematics.core.data.app.alarm.factory.AppAlarmFactory
import com.selvolio.telematics.core.data.app.alarm.model.Alarm
import com.selvolio.telematics.core.data.app.alarm.storage.AlarmStorage
import com.selvolio.telematics.core.data.app.alarm.worker.AcknowledgeAlarmWorker
import com.selvolio.telematics.core.data.app.alarm.worker.ClearAlarmWorker
import com.selvolio.telematics.core.data.app.alarm.worker.SubcribeAlarmWorker
import com.selvolio.telematics.core.data.api.alarm.service.ApiAlarmService
import com.selvolio.telematics.core.storage.DeviceInfoPreference
import com.selvolio.telematics.core.util.ext.isOkAndNonNull
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * limit is the getAlarms page size and is also passed to the subscribe worker.
 */
internal class AlarmRepo(
    private val api: ApiAlarmService,
    private val storage: AlarmStorage,
    private val deviceInfoPreference: DeviceInfoPreference,
    private val auth: AuthBase,
    private val workManager: WorkManager?,
    private val limit: Int = 50
) : AlarmRepoBase {

    override fun subcribe(active: Boolean) {
        // Without user rights or the alarm right, nothing is enqueued and the call returns
        // silently.
        auth.userRights?.takeIf { it.hasAlarm() }?.let {
            SubcribeAlarmWorker.enqueue(
                workManager,
                deviceInfoPreference.id(),
                auth.ssoId,
                active,
                auth.isDemo,
                limit
            )
        }
    }

    override fun acknowledge(alarmId: String) {
        auth.userRights?.takeIf { it.hasAlarm() }?.let {
            AcknowledgeAlarmWorker.enqueue(
                workManager,
                alarmId
            )
        }
    }

    override suspend fun notify(alarm: Array<out Alarm>) {
        storage.add(*alarm)
    }

    override suspend fun getAlarms(monitoredObjectId: String, from: String?): List<Alarm> {
        return withContext(Dispatchers.IO) {

            // Users without the alarm right get an empty list and no request is sent.
            auth.userRights?.takeIf { it.hasAlarm() } ?: return@withContext emptyList<Alarm>()

            val list = mutableListOf<Alarm>()

            // A non-numeric monitoredObjectId makes toInt() throw, which the catch below turns
            // into an empty result.
            try {
                var i = 0
                // Page through the alarms until a page comes back smaller than the limit
                while (true) {
                    // i is the offset: with limit 50 and pages of 50, 50 and 12 alarms, requests
                    // go out with offsets 0, 50 and 100, and 112 alarms are returned.
                    val response =
                        api.subscribe(
                            limit,
                            i,
                            dateFrom = from,
                            monitoredObjectId = monitoredObjectId.toInt()
                        )
                    if (response.isOkAndNonNull()) {
                        val data = response.body()
                        data
                            ?.map {
                                // Alarms the factory cannot build are dropped, but the stop check
                                // counts the raw page, so they do not end paging early.
                                AppAlarmFactory.createAlarm(apiAlarm = it)
                            }
                            ?.filterNotNull()
                            ?.let {
                                list.addAll(it)
                            }

                        // A null body also stops here, since null never equals limit.
                        if (data?.size != limit) {
                            break
                        }
                    } else {
                        break
                    }
                    i += limit
                }
            } catch (e: Exception) {
                // Return the alarms loaded so far
            }

            list
        }
    }

    override fun observe(): LiveData<List<Alarm>> = storage.observe()

    override fun clear(data: Boolean) {
        // With no WorkManager nothing happens; ClearAlarmWorker runs only when data is true.
        workManager?.let {
            SubcribeAlarmWorker.cancel(it)

            AcknowledgeAlarmWorker.cancel(it)

            if (data) {
                ClearAlarmWorker.enqueue(it)
            }
        }
    }
}
