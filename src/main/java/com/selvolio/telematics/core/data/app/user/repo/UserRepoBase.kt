/*
 * Contract for user data. The load methods start background fetches and return nothing. The get
 * and search methods expose observable results, the lookups by id suspend, and clear(data) stops
 * loading and, when data is true, also clears stored users.
 */
package com.selvolio.telematics.core.data.app.user.repo

import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import com.selvolio.telematics.core.data.app.user.model.User

interface UserRepoBase {

    fun loadUsers()

    fun loadDispatchers()

    fun loadDrivers()

    fun getDispatchers(): LiveData<List<User>>

    fun getDrivers(): LiveData<List<User>>

    fun searchDrivers(query: String?): LiveData<PagedList<User>>

    suspend fun getUserById(id: Long?): User?

    suspend fun getUserBySsoId(ssoId: String?): User?

    fun clear(data: Boolean)
}
