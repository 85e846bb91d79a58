/*
 * Runs a one-time background job that fetches the vehicles for a device through a GraphQL
 * subscribe call and replaces the stored vehicle list with them. Callers schedule it through the
 * companion's enqueue, which keeps one job under a unique name; cancel removes that job by the
 * same name. doWork reads the device id from the input data, maps the response to app vehicles and
 * stores them. It fails on a missing id or a rejected response, and retries when an exception is
 * thrown.
 */
package com.selvolio.telematics.core.data.app.vehicle.worker

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.selvolio.telematics.core.data.api.vehicle.service.ApiVehicleService
import com.selvolio.telematics.core.data.app.vehicle.factory.AppVehicleFactory
import com.selvolio.telematics.core.data.app.vehicle.storage.VehicleStorage
import com.selvolio.telematics.core.graphql.core.GQLQueryContainer
import com.selvolio.telematics.core.util.ext.isOkAndNonNull
import org.koin.core.KoinComponent
import org.koin.core.inject
import java.util.concurrent.TimeUnit

class SubcribeVehicleWorker(
	val context: Context,
	params: WorkerParameters
) : CoroutineWorker(context, params), KoinComponent {

	companion object {
		private const val NAME = "vehicle_subcribe"
		private const val KEY_DEVICE_ID = "device_id"

		/**
		 * REPLACE cancels any pending or running job with this name before queuing the new one. A
		 * null workManager makes the call do nothing.
		 */
		fun enqueue(workManager: WorkManager?, deviceId: String?, isDemo: Boolean = false) {
			workManager?.enqueueUniqueWork(
				NAME,
				ExistingWorkPolicy.REPLACE,
				create(deviceId, isDemo)
			)
		}

		fun create(deviceId: String?, isDemo: Boolean = false): OneTimeWorkRequest {
			return OneTimeWorkRequest.Builder(SubcribeVehicleWorker::class.java)
				.setInputData(
					workDataOf(
						KEY_DEVICE_ID to deviceId
					)
				)
				.apply {
					// Demo requests get no network constraint, so they can run without a
					// connection.
					if (!isDemo) {
						setConstraints(
							Constraints.Builder()
								.setRequiredNetworkType(NetworkType.CONNECTED)
								.build()
						)
					}
				}
				.setBackoffCriteria(
					BackoffPolicy.LINEAR,
					15,
					TimeUnit.SECONDS
				)
				.build()
		}

		fun cancel(workManager: WorkManager?) {
			workManager?.cancelUniqueWork(NAME)
		}
	}

	private val api: ApiVehicleService by inject()
	private val storage: VehicleStorage by inject()

	override suspend fun doWork(): Result {
		val deviceId = inputData.getString(KEY_DEVICE_ID)
		// A missing id can never succeed, so the job fails rather than retrying.
		if (deviceId.isNullOrEmpty()) {
			return Result.failure()
		}

		return try {
			val response = api.subscribeVehicles(
				GQLQueryContainer()
					.addVariable("device", deviceId)
			)

			// A response that fails this check ends the job for good, unlike an exception, which
			// retries. A passing response with a null list still clears storage and stores
			// nothing.
			if (response.isOkAndNonNull()) {
				// transform to app model
				val vehicles = response.body()?.list?.map(AppVehicleFactory::createVehicle) ?: emptyList()

				// store the vehicles
				storage.add(*vehicles.toTypedArray(), clear = true)

				// all done
				Result.success()
			} else {
				// something went wrong
				Result.failure()
			}
		} catch (ex: Exception) {
			// something went wrong, try again later
			Result.retry()
		}
	}
}
