/*
 * Hands a file download to the system DownloadManager, which fetches the URL in path into the
 * given file and shows a notification while the download runs.
 */
package com.selvolio.telematics.core.manager.service

import android.app.DownloadManager
import android.net.Uri
import java.io.File

class DownloadServiceManager(
    private val downloadManager: DownloadManager
) {
    fun download(file: File, path: String) {
        val uri: Uri = Uri.parse(path)
        val request: DownloadManager.Request = DownloadManager.Request(uri)
        request.setTitle(file.name)
        request.setDescription("Downloading")
        request.setNotificationVisibility(
            DownloadManager.Request.VISIBILITY_VISIBLE
        )
        // The destination is a file URI built from the absolute path; the download ID returned by
        // enqueue is not kept.
        request.setDestinationUri(Uri.parse("file://" + file.absolutePath))
        downloadManager.enqueue(request)
    }
}
