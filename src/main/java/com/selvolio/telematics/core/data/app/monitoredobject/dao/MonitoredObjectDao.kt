/*
 * Room access to the monitored_object table: live, paged and single-row reads ordered by
 * registration number, a bulk upsert and a full clear.
 */
package com.selvolio.telematics.core.data.app.monitoredobject.dao

import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.selvolio.telematics.core.data.app.monitoredobject.MonitoredObject

@Dao
interface MonitoredObjectDao {

    @Query("SELECT * FROM monitored_object ORDER BY registration_number")
    fun monitoredObjects(): LiveData<List<MonitoredObject>>

    /**
     * A null search gives every object; otherwise it is a LIKE pattern on the registration number.
     */
    @Query("SELECT * FROM monitored_object WHERE :search IS NULL OR registration_number LIKE :search ORDER BY registration_number")
    fun monitoredObjectsLivePaged(search: String?): DataSource.Factory<Int, MonitoredObject>

    /**
     * A null id matches no row, because id = NULL is never true in SQL, so the LiveData emits
     * null.
     */
    @Query("SELECT * FROM monitored_object WHERE id = :id")
    fun monitoredObject(id: Long?): LiveData<MonitoredObject>

    /**
     * With REPLACE, a row whose key already exists is deleted and inserted again with the new
     * values.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(monitoredObjects: List<MonitoredObject>)

    /**
     * Removes every row; live queries above then emit an empty result.
     */
    @Query("DELETE FROM monitored_object")
    fun clear()
}
