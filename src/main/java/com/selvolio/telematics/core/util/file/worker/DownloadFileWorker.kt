/*
 * Copies a URL into a local file as WorkManager background work: bundled assets are copied and
 * other URLs are downloaded. The companion builds the request, passing the URL, the absolute file
 * path and the flags as input data, and doWork reads them back under the same keys. On failure the
 * target file is deleted; on success it is opened if requested.
 */
package com.selvolio.telematics.core.util.file.worker

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.selvolio.telematics.core.util.ext.copyFromAsset
import com.selvolio.telematics.core.util.ext.download
import com.selvolio.telematics.core.util.ext.open
import java.io.File
import org.koin.core.KoinComponent

class DownloadFileWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams),
        KoinComponent {
    companion object {
        private const val TAG = "download_file"
        private const val KEY_URL = "url"
        private const val KEY_FILE = "file"
        private const val KEY_SHOW_NOTIFICATION = "show_notification"
        private const val KEY_OPEN_FILE = "open_file"

        fun enqueueUnique(
                workManager: WorkManager?,
                url: String,
                file: File?,
                showNotification: Boolean = false,
                openFile: Boolean = false
        ) {
            // The URL is the unique work name with REPLACE. Enqueueing the same URL again, even
            // with a different target file, cancels the earlier job and leaves only the newest
            // one.
            workManager?.enqueueUniqueWork(
                    url,
                    ExistingWorkPolicy.REPLACE,
                    create(url, file, showNotification, openFile)
            )
        }

        fun create(
                url: String,
                file: File?,
                showNotification: Boolean = false,
                openFile: Boolean = false
        ): OneTimeWorkRequest {
            // The CONNECTED constraint applies to asset copies as well, so those also wait for a
            // network connection.
            return OneTimeWorkRequestBuilder<DownloadFileWorker>()
                    .setConstraints(
                            Constraints.Builder()
                                    .setRequiredNetworkType(NetworkType.CONNECTED)
                                    .build()
                    )
                    .setInputData(
                            workDataOf(
                                    KEY_URL to url,
                                    KEY_FILE to file?.absolutePath,
                                    KEY_SHOW_NOTIFICATION to showNotification,
                                    KEY_OPEN_FILE to openFile
                            )
                    )
                    .addTag(TAG)
                    .build()
        }

        /**
         * Cancels every job carrying this tag at once, whatever its URL.
         */
        fun cancel(workManager: WorkManager?) {
            workManager?.cancelAllWorkByTag(TAG)
        }
    }

    override fun doWork(): Result {
        val url = inputData.getString(KEY_URL)
        val filePath = inputData.getString(KEY_FILE)
        val openFile = inputData.getBoolean(KEY_OPEN_FILE, false)

        // A missing URL or path fails the work before any file is created or deleted.
        if (url.isNullOrEmpty() || filePath.isNullOrEmpty()) return Result.failure()

        val file = File(filePath)
        // Only this URL prefix selects the asset copy; copyFromAsset receives the whole URL.
        val result = if (url.startsWith("file:///android_asset")) {
            if (file.copyFromAsset(applicationContext, url)) {
                Result.success()
            } else {
                Result.failure()
            }
        } else {
            if (file.download(url)) {
                Result.success()
            } else {
                Result.failure()
            }
        }

        // Removing a partly written file keeps a failed run from leaving a corrupt file at the
        // target path. A file is opened only after a successful write.
        if (result != Result.success() && file.exists()) {
            file.delete()
        } else if (result == Result.success() && openFile) {
            file.open(applicationContext)
        }

        return result
    }
}
