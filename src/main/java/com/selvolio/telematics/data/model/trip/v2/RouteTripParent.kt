/*
 * Groups a day's trip children with total duration and distance; its id is the day string.
 */
package com.selvolio.telematics.data.model.trip.v2

data class RouteTripParent(
    val titleDay: String?,
    val duration: Float,
    val distance: Float,
    val list: List<RouteTripChild>,
    val day: String
) : RouteTripItem {

    override val id: String
        get() = day
    override val itemViewType: Int
        get() = 0

}
