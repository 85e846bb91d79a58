package com.selvolio.telematics.core.notification.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.selvolio.telematics.core.notification.db.model.DBNotification

@Dao
interface NotificationDao {

    /**
     * IGNORE keeps the first row, so a repeated payload does not refresh its date for deleteOlder.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(notification: DBNotification): Long

    /**
     * Dates are fixed-width UTC text, so string comparison follows time order; a null bound
     * matches nothing.
     */
    @Query("DELETE FROM DBNotification WHERE  date < :to")
    fun deleteOlder(to: String?)

    @Query("DELETE FROM DBNotification")
    fun clearAll()

    // Inserting fails with -1 when the payload is already stored, so a successful insert means the payload is new.
    fun isNew(payload: String?): Boolean {
        // Null or empty payloads are never stored and always count as not new.
        if (payload.isNullOrEmpty()) return false
        return insert(DBNotification(payload)) != -1L
    }
}
