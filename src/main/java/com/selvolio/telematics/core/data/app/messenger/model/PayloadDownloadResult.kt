package com.selvolio.telematics.core.data.app.messenger.model

import java.io.File

/**
 * The states of one attachment download: started, bytes read so far, the finished file, or failed.
 */
sealed class PayloadDownloadResult {
    object Start : PayloadDownloadResult()
    data class Progress(val progress: Long) : PayloadDownloadResult()
    data class Success(val file: File) : PayloadDownloadResult()
    object Error : PayloadDownloadResult()
}
