/*
 * Read-only permission queries that UserRights answers from flags fixed at construction.
 */
package com.selvolio.telematics.core.auth.rights

interface UserRightsBase {
    fun hasMessenger(): Boolean
    fun hasMessengerVoice(): Boolean
    fun hasTrip(): Boolean
    fun hasDriverBehaviour(): Boolean
    fun hasAlarm(): Boolean
    fun hasAlarmOnMap(): Boolean
}
