/*
 * Hands out File locations for attachments and temporary captures under the app's external files
 * directory, and passes downloads to DownloadFileWorker through the optional WorkManager.
 * Temporary paths sit in a "temp" subdirectory that createDirInFilesDir creates on demand.
 * tempFile picks a fresh random UUID name on each call, while the photo and audio helpers return
 * the same fixed path every time.
 */
package com.selvolio.telematics.core.util.file

import android.content.Context
import androidx.work.WorkManager
import com.selvolio.telematics.core.util.ext.AttachmentFile
import com.selvolio.telematics.core.util.file.worker.DownloadFileWorker
import java.io.File
import java.util.UUID

class FileManager(
        private val context: Context,
        private val workManager: WorkManager? = null,
) {
    companion object {
        private const val TAG = "FileManager"
        private const val DIR_BASE = "base"
        private const val DIR_TEMP = "temp"
        private const val TEMP_FILE_PHOTO = "photo.jpg"
        private const val TEMP_FILE_RECORD = "record.mp3"
        const val REQUEST_TAKE_PHOTO = 101
        const val REQUEST_PICK_FILE = 102
    }

    fun attachmentFile(name: String): File? {
        return AttachmentFile.create(name)
    }

    /**
     * A null or empty extension gives a bare UUID name with no dot; "jpg" gives "<uuid>.jpg".
     */
    fun tempFile(extension: String? = null): File {
        val name = if (extension.isNullOrEmpty()) {
            UUID.randomUUID().toString()
        } else {
            "${UUID.randomUUID()}.${extension}"
        }
        return File(createDirInFilesDir(context, DIR_TEMP), name)
    }

    fun tempPhotoFile(): File {
        return File(createDirInFilesDir(context, DIR_TEMP), TEMP_FILE_PHOTO)
    }

    fun tempAudioFile(): File {
        return File(createDirInFilesDir(context, DIR_TEMP), TEMP_FILE_RECORD)
    }

    /**
     * If getExternalFilesDir returns null, the callers' File(null, name) treats the name as a bare
     * relative path.
     */
    private fun createDirInFilesDir(context: Context?, name: String): File? {
        return context?.getExternalFilesDir(name).also {
            if (it != null && it.exists().not()) it.mkdirs()
        }
    }

    /**
     * Without a WorkManager the enqueue call below does nothing.
     */
    fun downloadFileWithWorker(urlToFile: String, file: File, showNotification: Boolean = false, openAfterDownload: Boolean = false) {
        DownloadFileWorker.enqueueUnique(workManager, urlToFile, file, showNotification, openAfterDownload)
    }
}
