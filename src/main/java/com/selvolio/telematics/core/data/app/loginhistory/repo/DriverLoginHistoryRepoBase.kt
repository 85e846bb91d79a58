/*
 * Contract for storing and looking up driver logins by SSO id and PIN, plus clearing.
 */
package com.selvolio.telematics.core.data.app.loginhistory.repo

import com.selvolio.telematics.core.data.app.loginhistory.DriverLoginHistory

interface DriverLoginHistoryRepoBase {
    suspend fun insert(item: DriverLoginHistory?)
    suspend fun checkPin(ssoId:String?, pin:String?) : Boolean
    suspend fun hasPin(ssoId:String?) : Boolean
    fun clear()
}
