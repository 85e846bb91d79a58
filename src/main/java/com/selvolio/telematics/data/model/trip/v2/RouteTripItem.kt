/*
 * Shared shape of the day and trip rows: an id and an integer view type.
 */
package com.selvolio.telematics.data.model.trip.v2

interface RouteTripItem {
    val id: String
    val itemViewType: Int
}
