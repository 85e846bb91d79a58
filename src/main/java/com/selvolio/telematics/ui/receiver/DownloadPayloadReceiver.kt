/*
 * Reacts to download-complete broadcasts by querying DownloadManager for the finished download's
 * row. If that row reports success, it logs the download's local URI. Any other action or status,
 * or a missing row, leaves it doing nothing.
 */
package com.selvolio.telematics.ui.receiver

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import org.koin.core.KoinComponent

class DownloadPayloadReceiver : BroadcastReceiver(), KoinComponent {

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent throws here because of the non-null assertion.
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == intent!!.action) {
            val manager = context?.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager?
            val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0)
            val query = DownloadManager.Query()
            query.setFilterById(downloadId)
            val cursor = manager?.query(query)
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                    if (DownloadManager.STATUS_SUCCESSFUL == status) {
                        val uriString: String = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                        Log.d("DownloadPayloadReceiver", "Completed: $uriString")
                    }
                }
                // The cursor is closed whether or not a row was found.
                cursor.close()
            }
        }
    }
}
