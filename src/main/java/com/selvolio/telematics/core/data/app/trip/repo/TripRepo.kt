package com.selvolio.telematics.core.data.app.trip.repo

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.selvolio.telematics.core.auth.repo.AuthBase
import com.selvolio.telematics.core.data.api.trip.service.ApiTripService2
import com.selvolio.telematics.core.data.app.trip.Trip
import com.selvolio.telematics.core.data.app.trip.factory.AppTripFactory
import com.selvolio.telematics.core.util.ext.isOkAndNonNull
import com.selvolio.telematics.core.util.ext.toTimestampString
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class TripRepo(
    private val api: ApiTripService2,
    private val auth: AuthBase,
    private val limit: Int = 100
) : TripRepoBase {

    companion object {
        private const val TAG = "TripRepo"
    }

    /**
     * Loads all trips for the given vehicle between [startTime] and [endTime].
     *
     * @param vehicleId The id of the vehicle to get the trips for.
     * @param startTime The start time of the trips.
     * @param endTime The end time of the trips.
     *
     * @return A list of [Trip] objects.
     */
    override suspend fun getTrips(
        vehicleId: String,
        startTime: String?,
        endTime: String?
    ): List<Trip> {
        return withContext(Dispatchers.IO) {
            // Missing or unknown rights give an empty list without any request.
            if (auth.userRights?.hasTrip() != true) return@withContext emptyList()
            if (startTime.isNullOrEmpty() || endTime.isNullOrEmpty()) return@withContext emptyList()

            // This public path asks for metadata; the internal overload strips it by default.
            return@withContext getTrips(vehicleId, startTime, endTime, false)
        }
    }

    /**
     * Loads all trips for the given vehicle between [startTime] and [endTime].
     * @param vehicleId The id of the vehicle to get the trips for.
     * @param startTime The start time of the trips.
     * @param endTime The end time of the trips.
     * @param stripMetaData Whether to strip metadata from the response.
     *
     * @return A list of [Trip] objects.
     */
    internal suspend fun getTrips(
        vehicleId: String,
        startTime: String?,
        endTime: String?,
        stripMetaData: Boolean = true
    ): List<Trip> {
        return withContext(Dispatchers.IO) {
            val trips = mutableListOf<Trip>()

            var offset = 0
            // A failed page throws, and the error is passed on to the caller.
            while(true) {
                // Pages by offset in steps of limit until a page comes back shorter than
                // limit.
                val response = api.getTripsV2(vehicleId, null, startTime, endTime, limit, offset, stripMetaData)

                if(response.isOkAndNonNull()) {
                    response.body()?.trips?.let {
                        trips.addAll(it.map { apiTrip -> AppTripFactory.createTrip(apiTrip) })
                    }

                    val size = response.body()?.trips?.size ?: 0

                    // With limit 100 and 250 trips, pages at offsets 0, 100 and 200 return
                    // 100, 100 and 50. With exactly 200 trips, a third, empty page ends
                    // paging.
                    if(size < limit)
                        break

                    offset += limit
                }
                else {
                    // A response that fails the check ends paging and keeps the pages already
                    // loaded.
                    break
                }
            }

            // Newest trip first, whatever order the pages arrived in.
            return@withContext trips.sortedByDescending { it.startTime }
        }
    }

    override fun observeTrips(
        vehicleId: String,
        startTime: Date?,
        endTime: Date?
    ): LiveData<List<Trip>> {
        return liveData(Dispatchers.IO) {
            // Without trip rights nothing is emitted, not even an empty list.
            if (auth.userRights?.hasTrip() != true) return@liveData

            try {
                Log.d("TripV2", "Start")
                if (startTime != null && endTime != null) {
                    // Day bounds are set in the device's default time zone and then formatted for
                    // UTC. In UTC+2, a start day therefore begins at 22:00Z on the previous day.
                    val calendar = Calendar.getInstance()

                    calendar.time = startTime
                    calendar.set(Calendar.HOUR_OF_DAY, 0)
                    calendar.set(Calendar.MINUTE, 0)
                    calendar.set(Calendar.SECOND, 0)
                    calendar.set(Calendar.MILLISECOND, 0)
                    val getTripsStartTime = calendar.time.toTimestampString(
                        format = "yyyy-MM-dd'T'HH:mm:ss'Z'",
                        timeZone = TimeZone.getTimeZone("UTC")
                    )

                    calendar.time = endTime
                    calendar.set(Calendar.HOUR_OF_DAY, 23)
                    calendar.set(Calendar.MINUTE, 59)
                    calendar.set(Calendar.SECOND, 59)
                    // The end becomes 23:59:59 of the end day, so that whole day is covered to the
                    // second.
                    calendar.set(Calendar.MILLISECOND, 0)
                    val endTime = calendar.time.toTimestampString(
                        format = "yyyy-MM-dd'T'HH:mm:ss'Z'",
                        timeZone = TimeZone.getTimeZone("UTC")
                    )

                    // Uses the internal overload, so metadata is stripped here, unlike in the
                    // public getTrips.
                    emit(getTrips(vehicleId, getTripsStartTime, endTime))
                } else {
                    // A missing bound emits an empty list rather than nothing.
                    emit(emptyList())
                }
            } catch (e: Exception) {
                // On failure nothing is emitted, so observers receive no value.
                Log.e(TAG, "showTripsV2 failed", e)
            }
        }
    }
}
