package com.selvolio.telematics.core.data.app.sync.dao

import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.selvolio.telematics.core.data.app.sync.model.SyncMonitoredObject
import com.selvolio.telematics.core.data.app.sync.model.SyncUser

@Dao
interface SyncDeviceDao {

    @Query("SELECT * from sync_user_table")
    fun getDrivers(): DataSource.Factory<Int, SyncUser>

    @Query("SELECT * from sync_user_table")
    fun getAllDrivers(): List<SyncUser>

    @Query("SELECT * from sync_monitored_object_table")
    fun getMonitoredObjects(): DataSource.Factory<Int, SyncMonitoredObject>

    @Query("UPDATE sync_user_table SET name = :name, surname = :surname , normalizedName = :normalizedName , deleted = :deleted WHERE id = :id")
    fun updateUser(id: Long, name: String?, surname: String?, normalizedName: String?, deleted: Boolean)

    /**
     * normalizedName has accents stripped, so an accented search term will not match accented
     * letters.
     */
    @Query("SELECT * FROM sync_user_table WHERE normalizedName LIKE '%' || :search || '%'  ORDER BY normalizedName")
    fun searchDrivers(search: String): DataSource.Factory<Int, SyncUser>

    /**
     * Returns at most ten objects, unlike the driver search.
     */
    @Query("SELECT * FROM sync_monitored_object_table WHERE registrationNumber LIKE '%' || :search || '%'  ORDER BY registrationNumber LIMIT 10")
    fun searchMonitoredObjects(search: String): DataSource.Factory<Int, SyncMonitoredObject>

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateUser(user: SyncUser)

    /**
     * IGNORE makes a duplicate id return -1 instead of failing, which upsertUser relies on.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertUser(syncUsers: SyncUser): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllMonitoredObjects(syncMonitoredObjects: List<SyncMonitoredObject>)

    @Query("DELETE FROM sync_user_table WHERE id in(:ids)")
    fun deleteDrivers(ids: List<Long>)

    @Query("DELETE FROM sync_user_table")
    fun clearAllUsers()

    @Query("DELETE FROM sync_monitored_object_table")
    fun clearAllMonitoredObjects()

    @Query("DELETE FROM sync_user_table where sync = 1")
    fun clearSyncUsers()

    @Query("DELETE FROM sync_monitored_object_table where sync = 1")
    fun clearSyncMonitoredObjects()

    /**
     * The two deletes run separately, so a failure between them can clear users but keep objects.
     */
    fun clearAll() {
        clearAllUsers()
        clearAllMonitoredObjects()
    }

    fun upsertUser(syncUser: SyncUser) {
        // insert yields -1 when the user already exists, then update it in place
        val id = insertUser(syncUser)
        if (id == -1L) {
            // Only these columns are refreshed; ssoId keeps its stored value.
            updateUser(syncUser.id, syncUser.name, syncUser.surName, syncUser.normalizedName, syncUser.deleted)
        }
    }

    fun upsertUsers(syncUsers: List<SyncUser>) {
        // drop stored drivers that are no longer in the synced list
        val cached = getAllDrivers()
        // With cached ids 1, 2, 3 and synced ids 2, 3, 4, only 1 is deleted, and 4 is inserted
        // below.
        val toRemove = cached.filter { cachedUser -> syncUsers.none { it.id == cachedUser.id } }

        deleteDrivers(toRemove.map { it.id })

        syncUsers.forEach { user -> upsertUser(user) }
    }
}
