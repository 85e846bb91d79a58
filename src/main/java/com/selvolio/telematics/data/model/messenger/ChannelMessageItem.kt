/*
 * Base model for messenger list rows: it holds the driver, vehicle, channel and mute flag, and
 * subclasses supply the id, title, subtitle and search.
 */
package com.selvolio.telematics.data.model.messenger

import android.content.Context
import android.text.SpannableStringBuilder

import com.selvolio.telematics.core.data.app.messenger.MessengerChannel
import com.selvolio.telematics.core.data.app.user.model.User
import com.selvolio.telematics.core.data.app.vehicle.model.Vehicle
import com.selvolio.telematics.core.util.ext.toJson

abstract class ChannelMessageItem(
    val driver: User?,
    val vehicle: Vehicle?,
    val type: Int,
    val channel: MessengerChannel?,
    val isMute: Boolean = false
) {  //0 DRIVER, 1 VEHICLE
    abstract fun id(): String
    abstract fun title(): String?
    abstract fun subTitle(context: Context?): SpannableStringBuilder
    abstract fun search(input: String): Boolean

    /**
     * The key is built from channel fields and the mute flag only. For example, id 7, unmuted,
     * with 3 new messages gives "7_false_3_" followed by newMsgFrom; a null channel yields "null"
     * parts.
     */
    fun compare(): String {
        return "${channel?.id}_${isMute}_${channel?.newMsgCount}_${channel?.newMsgFrom}"
    }

    override fun toString(): String {
        return channel.toJson()
    }
}
