/*
 * Runs each DAO call on the IO dispatcher and turns the row counts from checkPin and hasPin into
 * booleans, true when at least one row matches.
 */
package com.selvolio.telematics.core.data.app.loginhistory.repo

import androidx.work.WorkManager
import com.selvolio.telematics.core.data.app.loginhistory.DriverLoginHistory
import com.selvolio.telematics.core.data.app.loginhistory.dao.DriverLoginHistoryDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DriverLoginHistoryRepo(
    private val dao: DriverLoginHistoryDao,
    private val workManager: WorkManager?
) : DriverLoginHistoryRepoBase {

    override suspend fun insert(item: DriverLoginHistory?) {
        withContext(Dispatchers.IO) { dao.insert(item) }
    }

    override suspend fun checkPin(ssoId: String?, pin: String?): Boolean {
        // Matches only when pin equals the stored hash_pin text for that SSO id, so a count of 1
        // gives true and 0 gives false.
        return withContext(Dispatchers.IO) { dao.checkPin(ssoId, pin) > 0 }
    }

    override suspend fun hasPin(ssoId: String?): Boolean {
        return withContext(Dispatchers.IO) { dao.hasPin(ssoId) > 0 }
    }

    override fun clear() {
    }
}
