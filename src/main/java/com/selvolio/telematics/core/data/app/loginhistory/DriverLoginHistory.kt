package com.selvolio.telematics.core.data.app.loginhistory

import androidx.room.ColumnInfo
import androidx.room.Entity

/* 
    local record of driver logins with their hashed PIN
*/

@Entity(tableName = "driver_login_history", primaryKeys = ["sso_id"])
class DriverLoginHistory {
    @ColumnInfo(name = "hash_pin")
    var hashPin: String? = null /* the hashed PIN of driver login */
    /**
     * ssoId is the primary key, so each SSO id holds one row; inserts replace it.
     */
    @ColumnInfo(name = "sso_id")
    var ssoId: String = "0" /* SSO id */
    @ColumnInfo(name = "monitored_object_id")
    var monitoredObjectId: Long = 0
    @ColumnInfo(name = "last_login")
    var lastLogin: String? = null /* last login using this SSO id */
}
