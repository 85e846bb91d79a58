/*
 * Schedules background user loads through WorkManager and serves reads straight from UserDao.
 * loadUsers queues the dispatcher and driver workers together under one unique name. clear cancels
 * that unique work and can also queue ClearUserWorker. When workManager is null, the scheduling
 * methods do nothing.
 */
package com.selvolio.telematics.core.data.app.user.repo

import androidx.lifecycle.LiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkManager
import com.selvolio.telematics.core.auth.repo.AuthBase
import com.selvolio.telematics.core.data.app.user.dao.UserDao
import com.selvolio.telematics.core.data.app.user.model.User
import com.selvolio.telematics.core.data.app.user.worker.ClearUserWorker
import com.selvolio.telematics.core.data.app.user.worker.LoadDispatchersWorker
import com.selvolio.telematics.core.data.app.user.worker.LoadDriversWorker

class UserRepo(
    private val auth: AuthBase,
    private val dao: UserDao,
    private val workManager: WorkManager?,
    private val limit: Int = 100
) : UserRepoBase {

    override fun loadUsers() {
        // Both requests take the demo flag from auth at the moment of the call.
        val requests = listOf(
            LoadDispatchersWorker.create(auth.isDemo),
            LoadDriversWorker.create(auth.isDemo)
        )

        // REPLACE cancels any pending or running LOAD_USERS work before queuing this pair.
        workManager?.enqueueUniqueWork(LOAD_USERS, ExistingWorkPolicy.REPLACE, requests)
    }

    /**
     * This uses the worker's own unique enqueue rather than LOAD_USERS, so clear does not cancel
     * it.
     */
    override fun loadDispatchers() {
        LoadDispatchersWorker.enqueueUnique(workManager)
    }

    override fun loadDrivers() {
        LoadDriversWorker.enqueueUnique(workManager)
    }

    override fun getDispatchers() = dao.getDispatchersLive()

    override fun getDrivers() = dao.getDriversLive()

    override fun searchDrivers(query: String?): LiveData<PagedList<User>> {
        return LivePagedListBuilder(
            dao.driversLivePaged("%${query ?: ""}%"),
            limit
        ).build()
    }

    override suspend fun getUserById(id: Long?) = dao.getUserById(id)

    override suspend fun getUserBySsoId(ssoId: String?) = dao.getUserBySsoId(ssoId)

    /**
     * Cancelling first stops an in-flight load from refilling the table after ClearUserWorker
     * runs.
     */
    override fun clear(data: Boolean) {
        workManager?.let {
            it.cancelUniqueWork(LOAD_USERS)
            if (data) {
                ClearUserWorker.enqueue(it)
            }
        }
    }

    companion object {

        private const val LOAD_USERS = "load-users"
    }
}
