/*
 * Wraps one trip and its stand time as a row keyed by the trip's id.
 */
package com.selvolio.telematics.data.model.trip.v2

import com.selvolio.telematics.core.data.app.trip.Trip

data class RouteTripChild(
    val trip: Trip,
    val standTime: Long,
    private val type: Int = 1,
    val isFirst: Boolean = false,
    val showAddress: Boolean = true
) : RouteTripItem {
    override val id: String
        get() = trip.id

    /**
     * Defaults to 1, while parents always return 0.
     */
    override val itemViewType: Int
        get() = type

}
