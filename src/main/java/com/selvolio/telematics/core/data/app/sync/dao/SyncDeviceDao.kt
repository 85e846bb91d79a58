/*
 * Room data access for synced drivers (sync_user) and monitored objects (sync_monitored_object):
 * paged listing, substring search, bulk deletes and a sync merge. upsertUsers mirrors a full
 * server list of users by deleting local rows whose id is absent from it. It then passes each user
 * to upsertUser, which tries an IGNORE insert and falls back to a column update when Room returns
 * -1 for an id conflict.
 */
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

    @Query("SELECT * from sync_user")
    fun getDrivers(): DataSource.Factory<Int, SyncUser>

    @Query("SELECT * from sync_user")
    fun getAllDrivers(): List<SyncUser>

    @Query("SELECT * from sync_monitored_object")
    fun getMonitoredObjects(): DataSource.Factory<Int, SyncMonitoredObject>

    @Query("UPDATE sync_user SET name = :name, surname = :surname , normalized_name = :normalizedName , deleted = :deleted WHERE id = :id")
    fun updateUser(id: Long, name: String?, surname: String?, normalizedName: String?, deleted: Boolean)

    /**
     * Matches anywhere in normalized_name, so a search for "nov" finds "Ana Novak"; SQLite LIKE
     * ignores case only for ASCII letters.
     */
    @Query("SELECT * FROM sync_user WHERE normalized_name LIKE '%' || :search || '%'  ORDER BY normalized_name")
    fun searchDrivers(search: String): DataSource.Factory<Int, SyncUser>

    /**
     * Unlike the driver search, results stop at 10 rows.
     */
    @Query("SELECT * FROM sync_monitored_object WHERE registration_number LIKE '%' || :search || '%'  ORDER BY registration_number LIMIT 10")
    fun searchMonitoredObjects(search: String): DataSource.Factory<Int, SyncMonitoredObject>

    /**
     * Replaces every column of the row with the given object, unlike the column-wise updateUser
     * above.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateUser(user: SyncUser)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertUser(syncUsers: SyncUser): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllMonitoredObjects(syncMonitoredObjects: List<SyncMonitoredObject>)

    @Query("DELETE FROM sync_user WHERE id in(:ids)")
    fun deleteDrivers(ids: List<Long>)

    @Query("DELETE FROM sync_user")
    fun clearAllUsers()

    @Query("DELETE FROM sync_monitored_object")
    fun clearAllMonitoredObjects()

    fun clearAll() {
        clearAllUsers()
        clearAllMonitoredObjects()
    }

    fun upsertUser(syncUser: SyncUser) {
        // insert yields -1 when the user already exists, then update it in place
        val id = insertUser(syncUser)
        if (id == -1L) {
            // Only the name, surname, normalized name and deleted flag change here; sso_id keeps
            // its stored value.
            updateUser(syncUser.id, syncUser.name, syncUser.surName, syncUser.normalizedName, syncUser.deleted)
        }
    }

    fun upsertUsers(syncUsers: List<SyncUser>) {
        // drop stored drivers that are no longer in the synced list
        val cached = getAllDrivers()
        // Example: stored ids {1, 2, 3} and synced ids {2, 3, 4} give toRemove = [1]; each stored
        // user scans the whole synced list.
        val toRemove = cached.filter { cachedUser -> syncUsers.none { it.id == cachedUser.id } }

        deleteDrivers(toRemove.map { it.id })

        syncUsers.forEach { user -> upsertUser(user) }
    }
}
