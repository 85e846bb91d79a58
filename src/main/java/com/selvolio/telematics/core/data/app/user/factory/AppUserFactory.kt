/*
 * Converts an API user into the Room User entity by copying fields one for one and turning each
 * API group into a UserGroup. normalizedName is not set here; UserDao.upsertUser fills it in when
 * the user is saved.
 */
package com.selvolio.telematics.core.data.app.user.factory

import com.selvolio.telematics.core.data.api.user.ApiUser
import com.selvolio.telematics.core.data.api.user.ApiUserGroup
import com.selvolio.telematics.core.data.app.user.model.User
import com.selvolio.telematics.core.data.app.user.model.UserGroup

class AppUserFactory {

    companion object {

        fun createUser(apiUser: ApiUser) = User().apply {
            id = apiUser.id
            ssoId = apiUser.ssoId
            name = apiUser.name
            surName = apiUser.surName
            clientId = apiUser.clientId
            // A null group list from the API becomes an empty list, so isDriver and isDispatcher
            // return false.
            groups = apiUser.groups?.createUserGroup().orEmpty()
            deleted = apiUser.deleted
        }

        /**
         * Keeps the API order. id and clientId are copied as given.
         */
        private fun List<ApiUserGroup>.createUserGroup(): List<UserGroup> {
            val list = arrayListOf<UserGroup>()

            forEach {
                list.add(
                    UserGroup(
                        id = it.id,
                        clientId = it.clientId,
                        label = it.label,
                        name = it.name
                    )
                )
            }

            return list
        }
    }
}
