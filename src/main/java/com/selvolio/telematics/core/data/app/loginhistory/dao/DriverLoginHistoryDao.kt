/*
 * Room access to the driver login history table: row counts for lookups, an insert that replaces
 * on key conflict, and a full delete.
 */
package com.selvolio.telematics.core.data.app.loginhistory.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.selvolio.telematics.core.data.app.loginhistory.DriverLoginHistory

@Dao
interface DriverLoginHistoryDao {

    /**
     * A null argument matches no row, since SQL equality with NULL is never true, so the count is
     * 0.
     */
    @Query("SELECT COUNT(*) FROM driver_login_history WHERE sso_id = :ssoId AND hash_pin = :hashPin LIMIT 1")
    fun checkPin(ssoId:String?, hashPin:String?) : Int

    @Query("SELECT COUNT(*) FROM driver_login_history WHERE sso_id = :ssoId LIMIT 1")
    fun hasPin(ssoId:String?) : Int

    @Query("DELETE FROM driver_login_history")
    fun clear()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(item: DriverLoginHistory?)
}
