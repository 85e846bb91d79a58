/*
 * Sends the time a driver resolved one transport place to the server as background work, then
 * stores that time in the local database. The companion builds one-time requests that need a
 * network connection and that write the transport id, place id and time under the keys doWork
 * reads back. doWork checks local state before calling the API. Network errors and internal server
 * errors make WorkManager retry, while other errors end the work as failure.
 */
package com.selvolio.telematics.core.data.app.transport.worker

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.selvolio.telematics.core.data.api.transport.service.ApiTransportService2
import com.selvolio.telematics.core.data.app.transport.dao.TransportDao
import com.selvolio.telematics.core.data.app.transport.ext.canDone
import com.selvolio.telematics.core.util.ext.isInternalServerError
import com.selvolio.telematics.core.util.ext.isOkAndNonNull
import java.io.IOException
import org.koin.core.KoinComponent
import org.koin.core.inject

class UpdatePlaceResolveByDriver(
	val context: Context,
	params: WorkerParameters,
) : CoroutineWorker(context, params), KoinComponent {

	private val api by inject<ApiTransportService2>()
	private val dao by inject<TransportDao>()

	override suspend fun doWork(): Result {

		val transportId = inputData.getString(KEY_TRANSPORT_ID)
		val placeId = inputData.getString(KEY_PLACE_ID)
		val dateTime = inputData.getString(KEY_TIME)

		// Missing or blank input fails without retry, because a retry would read the same input
		// again.
		if (transportId.isNullOrBlank()) return Result.failure()
		if (placeId.isNullOrBlank()) return Result.failure()
		if (dateTime.isNullOrBlank()) return Result.failure()

		val current = dao.getTransportPlaceWithTask(
			transportId,
			placeId
		) ?: return Result.failure()

		// If canDone rejects the place, the work counts as finished and no request is sent.
		if (!current.canDone()) return Result.success()

		val response = try {
			api.patchTransportPlaceResolvedByDriver(
				transportId,
				placeId,
				dateTime
			)
		} catch (e: IOException) {
			// An I/O failure retries and leaves the local record untouched.
			return Result.retry()
		}
		return response.let {
			if (it.isOkAndNonNull()) {
				// The local time is written only after an OK, non-null response, so it follows
				// what the server accepted.
				dao.updatePlaceResolvedByDriverAt(
					transportId,
					placeId,
					dateTime
				)
				Result.success()
			} else {
				// Only internal server errors retry, and every other error code ends as failure.
				if (it.isInternalServerError()) Result.retry()
				else Result.failure()
			}
		}
	}

	companion object {
		private const val NAME = "transport_place_done"
		private const val KEY_TRANSPORT_ID = "transport_id"
		private const val KEY_PLACE_ID = "place_id"
		private const val KEY_TIME = "time"

		fun enqueue(
			workManager: WorkManager?,
			transportId: String?,
			placeId: String?,
			time: String?,
			vararg tag: String
		) {
			workManager?.enqueue(
				create(
					transportId,
					placeId,
					time,
					*tag
				)
			)
		}

		fun create(
			transportId: String?,
			placeId: String?,
			time: String?,
			vararg tag: String
		): OneTimeWorkRequest {
			// Null arguments are stored as null values, which doWork then rejects. The pair tag
			// joins both ids, so "t1" and "p9" become "t1_p9".
			return OneTimeWorkRequestBuilder<UpdatePlaceResolveByDriver>()
				.setConstraints(
					Constraints.Builder()
						.setRequiredNetworkType(
							NetworkType.CONNECTED
						).build()
				).setInputData(
					listOf(
						KEY_TRANSPORT_ID to transportId,
						KEY_PLACE_ID to placeId,
						KEY_TIME to time
					).fold(Data.Builder()) { i, it ->
						i.put(it.first, it.second)
					}.build()
				).addTag(NAME)
				.addTag("$transportId" + "_" + "$placeId")
				.also { builder ->
					tag.forEach { builder.addTag(it) }
				}.build()
		}

		/**
		 * This request sets no input data, so doWork fails unless the three keys reach it some
		 * other way, such as output from an earlier request in a chain.
		 */
		fun createChain(
			vararg tag: String
		): OneTimeWorkRequest {
			return OneTimeWorkRequestBuilder<UpdatePlaceResolveByDriver>()
				.setConstraints(
					Constraints.Builder()
						.setRequiredNetworkType(
							NetworkType.CONNECTED
						).build()
				).addTag(NAME)
				.also { builder ->
					tag.forEach { builder.addTag(it) }
				}.build()
		}
	}
}
