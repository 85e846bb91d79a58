/*
 * Answers duplicate checks from the notification DAO and hands clearing off to a deletion worker
 * instead of deleting inline.
 */
package com.selvolio.telematics.core.notification.repo

import androidx.work.WorkManager
import com.selvolio.telematics.core.notification.db.dao.NotificationDao
import com.selvolio.telematics.core.notification.worker.DeleteNotificationWorker

class NotificationRepo(
    private val dao: NotificationDao,
    private val workManager: WorkManager?
) : NotificationRepoBase {

    /**
     * True when the DAO reports the payload as not new.
     */
    override suspend fun alreadyExists(payload: String) = !dao.isNew(payload)

    override fun clear(data: Boolean) {
        DeleteNotificationWorker.enqueue(workManager, data)
    }
}
