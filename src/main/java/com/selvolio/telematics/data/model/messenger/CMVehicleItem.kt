/*
 * Builds the list row for a vehicle in the messenger channel list. The title is its registration
 * number. subTitle returns early with an italic ignition status. Otherwise it uses the same
 * direction layout as the driver item, without the registration-number prefix and appendTab
 * separator, or a bold status when there is no transport.
 */
package com.selvolio.telematics.data.model.messenger

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder

import com.selvolio.telematics.R
import com.selvolio.telematics.core.data.app.messenger.MessengerChannel
import com.selvolio.telematics.core.data.app.user.model.User
import com.selvolio.telematics.core.data.app.vehicle.model.Vehicle
import com.selvolio.telematics.util.extensions.append
import com.selvolio.telematics.util.extensions.appendDrawable
import com.selvolio.telematics.util.extensions.appendSpace
import com.selvolio.telematics.util.extensions.activeTransport
import com.selvolio.telematics.util.extensions.hasTransport
import com.selvolio.telematics.util.extensions.id

class CMVehicleItem(
    driver: User?,
    vehicle: Vehicle?,
    channel: MessengerChannel?
) : ChannelMessageItem(
    driver,
    vehicle,
    type = 1,
    channel
) {
    override fun id(): String {
        return vehicle.id().toString()
    }

    override fun title(): String? {
        return vehicle?.registrationNumber
    }

    override fun subTitle(context: Context?): SpannableStringBuilder {
        val message = SpannableStringBuilder()
        // Only an ignition state of exactly 0 takes this path; a null vehicle, null stateData or
        // any other value compares unequal to 0 and falls through.
        if (vehicle?.stateData?.ignitionState() == 0) {
            message.append(context?.getString(R.string.status_ignition_off), Typeface.ITALIC)
            return message
        }

        // vehicle is still nullable here, so a null vehicle reaches hasTransport and
        // activeTransport through nullable receivers.
        if (vehicle.hasTransport()) {
            val name = vehicle?.activeTransport()?.name
            // If the name is null, the returned builder stays empty.
            if (name != null) {
                val commaIndex = name.lastIndexOf(",")
                // The name is handled as in the driver item: only the text after the last comma is
                // kept, it is split at dashes, and only the first two pieces are used; a name with
                // no comma, or ending in one, is shown whole.
                if (commaIndex >= 0 && commaIndex + 1 < name.length) {
                    val cityContent = name.substring(commaIndex + 1)
                    if (cityContent.contains("-")) {
                        val directions = cityContent.split("-")
                        message.append(directions[0].trim())
                            .appendSpace()
                            .appendDrawable(R.drawable.ic_transport_direction)
                            .appendSpace()
                            .append(directions[1].trim())
                    } else {
                        message.appendDrawable(R.drawable.ic_transport_direction)
                            .appendSpace()
                            .append(cityContent.trim())
                    }
                } else {
                    message.appendDrawable(R.drawable.ic_transport_direction)
                        .appendSpace()
                        .append(name)
                }

            }
        } else {
            message.append(context?.getString(R.string.status_drivi_without_transport), Typeface.BOLD)
        }

        return message
    }

    override fun search(input: String): Boolean {
        return false
    }
}
