/*
 * Contract for checking seen notification payloads and scheduling their clearing.
 */
package com.selvolio.telematics.core.notification.repo

interface NotificationRepoBase {

    suspend fun alreadyExists(payload: String): Boolean

    fun clear(data: Boolean = false)
}
