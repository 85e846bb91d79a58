/*
 * Contract for loading a vehicle's trips, either once as a suspend call taking time strings or as
 * LiveData over a Date range.
 */
package com.selvolio.telematics.core.data.app.trip.repo

import androidx.lifecycle.LiveData
import com.selvolio.telematics.core.data.app.trip.Trip
import java.util.Date

interface TripRepoBase {
    fun observeTrips(
        vehicleId: String,
        startTime: Date? = null,
        endTime: Date? = null
    ): LiveData<List<Trip>>

    suspend fun getTrips(
        vehicleId: String,
        startTime: String?,
        endTime: String?
    ): List<Trip>
}
