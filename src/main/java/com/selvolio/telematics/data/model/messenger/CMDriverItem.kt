/*
 * Builds the list row for a driver in the messenger channel list. The id and title come from the
 * driver, and subTitle builds a styled line from the driver's vehicle. With no vehicle, the line
 * is an italic status. Otherwise it starts with the registration number and adds either a bold
 * status when there is no transport, or the active transport's name cut down to a direction.
 * Search never matches.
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
import com.selvolio.telematics.util.extensions.appendTab
import com.selvolio.telematics.util.extensions.activeTransport
import com.selvolio.telematics.util.extensions.hasTransport

class CMDriverItem(
    driver: User?,
    vehicle: Vehicle?,
    channel: MessengerChannel?,
    isMute: Boolean
) : ChannelMessageItem(
    driver,
    vehicle,
    type = 0,
    channel,
    isMute = isMute
) {
    override fun id(): String {
        // A missing driver or id does not throw: Kotlin's nullable toString turns the null into
        // the string "null".
        return driver?.id.toString()
    }

    override fun title(): String? {
        return driver?.fullName()
    }

    override fun subTitle(context: Context?): SpannableStringBuilder {
        val message = SpannableStringBuilder()
        // The else branch depends on this check, because vehicle is smart-cast to non-null there
        // and registrationNumber is read directly.
        if (vehicle == null) {
            message.append(context?.getString(R.string.status_not_working), Typeface.ITALIC)
        } else {
            message.append(vehicle.registrationNumber)
            if (vehicle.hasTransport()) {
                val name = vehicle.activeTransport()?.name
                // If the transport name is null, the subtitle stays as just the registration
                // number.
                if (name != null) {
                    val commaIndex = name.lastIndexOf(",")
                    // Example: "Route 4, North - South" has its last comma at index 7, so
                    // cityContent is " North - South", which is split and trimmed to "North" and
                    // "South" around the drawable; "A-B-C" would show only A and B.
                    if (commaIndex >= 0 && commaIndex + 1 < name.length) {
                        val cityContent = name.substring(commaIndex + 1)
                        if (cityContent.contains("-")) {
                            val directions = cityContent.split("-")
                            message.appendTab().append(directions[0].trim())
                                .appendSpace()
                                .appendDrawable(R.drawable.ic_transport_direction)
                                .appendSpace()
                                .append(directions[1].trim())
                        } else {
                            message.appendTab().appendDrawable(R.drawable.ic_transport_direction)
                                .appendSpace()
                                .append(cityContent.trim())
                        }
                    } else {
                        // This branch runs when the name has no comma or ends with one, so the
                        // whole untrimmed name is shown.
                        message.appendTab()
                            .appendDrawable(R.drawable.ic_transport_direction)
                            .appendSpace()
                            .append(name)
                    }

                }
            } else {
                message.appendTab()
                    .append(context?.getString(R.string.status_drivi_without_transport), Typeface.BOLD)
            }
        }
        return message
    }

    override fun search(input: String): Boolean {
        return false
    }
}
