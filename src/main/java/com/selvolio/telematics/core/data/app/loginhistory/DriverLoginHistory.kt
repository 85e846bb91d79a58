package com.selvolio.telematics.core.data.app.loginhistory

import androidx.room.Entity

/* 
    local record of driver logins with their hashed PIN
*/

@Entity(tableName = "driver_login_history", primaryKeys = ["ssoId"])
class DriverLoginHistory {
    var hashPin: String? = null /* the hashed PIN of driver login */
    /**
     * ssoId is the primary key, so each SSO id holds one row; inserts replace it.
     */
    var ssoId: String = "0" /* SSO id */
    var monitoredObjectId: Long = 0
    var lastLogin: String? = null /* last login using this SSO id */
}
