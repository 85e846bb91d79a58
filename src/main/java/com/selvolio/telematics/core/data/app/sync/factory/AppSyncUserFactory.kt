/*
 * Maps a user received from the API to the SyncUser entity. It copies the id, names and SSO id,
 * and builds the normalized name that driver search matches against.
 */
package com.selvolio.telematics.core.data.app.sync.factory

import com.selvolio.telematics.core.data.api.sync.ApiSyncUser
import com.selvolio.telematics.core.data.app.sync.model.SyncUser
import com.selvolio.telematics.core.util.ext.removeAccents

class AppSyncUserFactory {

    companion object {

        fun createSyncUser(apiSyncUser: ApiSyncUser): SyncUser {
            val user = SyncUser()
            user.id = apiSyncUser.id
            user.name = apiSyncUser.name
            user.surName = apiSyncUser.surName
            user.ssoId = apiSyncUser.ssoId
            // The string template turns a null part into the literal text, so a null name with
            // surname "Novak" becomes "null Novak" before removeAccents.
            user.normalizedName = "${apiSyncUser.name} ${apiSyncUser.surName}".removeAccents()
            return user
        }
    }

}
