/*
 * Room row keyed by the notification payload itself and stamped with the time the row object is
 * created.
 */
package com.selvolio.telematics.core.notification.db.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.selvolio.telematics.core.util.ext.currentUtc

/**
 * The date is fixed-width UTC text, so comparing the strings orders rows by time, and the DAO's
 * date-based deletion relies on that.
 */
@Entity(tableName = "DBNotification")
data class DBNotification(
        @PrimaryKey @ColumnInfo(name = "id") val payload: String,
        @ColumnInfo(name = "date") val date: String = currentUtc("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"),
)
