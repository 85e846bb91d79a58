/*
 * A WorkManager coroutine worker with Koin access that does no work and reports success on every
 * run.
 */
package com.selvolio.telematics.core.auth.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import org.koin.core.KoinComponent

class LoginWorker(
    val context: Context,
    params: WorkerParameters) : CoroutineWorker(context, params), KoinComponent {
        override suspend fun doWork(): Result {
            return Result.success()
        }
    }
