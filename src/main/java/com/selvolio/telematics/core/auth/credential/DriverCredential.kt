package com.selvolio.telematics.core.auth.credential

import com.selvolio.telematics.core.data.app.monitoredobject.MonitoredObject
import com.selvolio.telematics.core.data.app.sync.model.SyncUser

/**
 * A driver signed in on a synced device with the device's sync token and the driver's pin.
 */
class DriverCredential(
    val user: SyncUser?,
    val monitoredObject: MonitoredObject?,
    val syncToken: String?,
    val pin: String?,
    val autoRefresh: Boolean = false
) : AuthCredential(1) {
    override fun hasValidCredential() = user?.ssoId != null && syncToken != null && pin != null
}
