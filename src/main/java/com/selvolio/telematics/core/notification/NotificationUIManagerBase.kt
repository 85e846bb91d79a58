/*
 * Defines the display contract for messenger, transport and alarm notifications. Every method has
 * an empty default body, so an implementer overrides only the cases it handles, and calls it does
 * not override do nothing.
 */
package com.selvolio.telematics.core.notification

import com.selvolio.telematics.core.data.app.alarm.model.Alarm
import com.selvolio.telematics.core.data.app.messenger.MessengerMessage
import com.selvolio.telematics.core.data.app.transport.model.Transport
import com.selvolio.telematics.core.data.app.vehicle.model.Vehicle

interface NotificationUIManagerBase {
    enum class Type {
        MESSENGER, TRANSPORT
    }

    enum class TransportState {
        NEW, UPDATE, REJECT, FINISH
    }

    fun clear(type: Type? = null) {}
    fun showMessage(message: MessengerMessage, senderName: String?) {}
    fun showTransport(transport: Transport, state: TransportState) {}
    fun showAlarm(alarm: Alarm, vehicle: Vehicle?) {}
}
