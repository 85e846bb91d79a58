/*
 * Base ViewModel that opens attachments and turns pick-file, take-photo or path results into file
 * lists. If the attachment is missing locally, it first downloads it or copies it from assets.
 * openPayload reuses an existing local file. Otherwise it starts one IO job, cancelling any
 * earlier one, which reports Start, Progress, then Success or Error through the LiveData returned
 * by observerPayloadState. pickFile and takePhoto launch requests with private request codes that
 * prepareFile later matches, and prepareFile then hands its list to the subclass's onPayloadReady
 * unless send is false.
 */
package com.selvolio.telematics.core.data.app.general

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvolio.telematics.core.data.app.messenger.model.PayloadDownloadResult
import com.selvolio.telematics.core.manager.service.ConnectivityServiceManager
import com.selvolio.telematics.core.util.ext.AttachmentFile
import com.selvolio.telematics.core.util.ext.TemporaryFile
import com.selvolio.telematics.core.util.ext.copyFromAsset
import com.selvolio.telematics.core.util.ext.download
import com.selvolio.telematics.core.util.ext.open
import com.selvolio.telematics.core.util.ext.pickFile
import com.selvolio.telematics.core.util.ext.rawPath
import com.selvolio.telematics.core.util.ext.takePhoto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.File

abstract class PayloadViewModelBase(private val connectivityServiceManager: ConnectivityServiceManager) : ViewModel() {

    /**
     * Written only with postValue from IO coroutines and exposed read-only through
     * observerPayloadState.
     */
    private val downloadState = MutableLiveData<PayloadDownloadResult>()
    /**
     * Tracks the single in-flight download so that a new openPayload or cancelDownloadPayload can
     * cancel it.
     */
    private var payloadJob: Job? = null

    fun openPayload(context: Context?, payload: Payload?, openInExternalApp: Boolean = true) {
        // Both returns end silently: a null payload or URL, or a null attachment file, opens
        // nothing and posts no state.
        val fileName = payload?.name() ?: return
        val file = AttachmentFile.create(fileName) ?: return
        // With no local file and either no connection or an empty URL, neither branch runs and
        // nothing is posted.
        when {
            file.exists() -> file.open(context)
            connectivityServiceManager.isConnected() && payload.isValid() -> {
                payloadJob?.cancel()
                payloadJob = viewModelScope.launch(Dispatchers.IO) {
                    downloadState.postValue(PayloadDownloadResult.Start)
                    // Bundled asset URLs are copied locally instead of being downloaded
                    val isDownloadComplete =
                        if (payload.url?.startsWith("file:///android_asset") == true) {
                            file.copyFromAsset(context, payload.url)
                        } else {
                            file.download(payload.url) {
                                downloadState.postValue(PayloadDownloadResult.Progress(it))
                            }
                        }

                    if (isDownloadComplete) {
                        // The file is posted as Success even when it is not opened externally, so
                        // observers can still show it themselves.
                        if (openInExternalApp)
                            file.open(context)
                        downloadState.postValue(PayloadDownloadResult.Success(file))
                    } else {
                        downloadState.postValue(PayloadDownloadResult.Error)
                    }

                }
            }
        }
    }

    fun cancelDownloadPayload() = payloadJob?.cancel()

    open fun pickFile(
        fragment: Fragment? = null,
        activity: Activity? = null,
        requestCode: Int = REQUEST_PICK_FILE
    ) {
        // A fragment takes precedence over an activity, and with neither no request is launched.
        when {
            fragment != null -> fragment.pickFile(requestCode = requestCode)
            activity != null -> activity.pickFile(requestCode = requestCode)
        }
    }

    open fun takePhoto(
        fragment: Fragment? = null,
        activity: Activity? = null,
        requestCode: Int = REQUEST_TAKE_PHOTO
    ) {
        when {
            fragment != null -> fragment.takePhoto(requestCode)
            activity != null -> activity.takePhoto(requestCode)
        }
    }

    /**
     * Runs on IO, and a null or missing file is ignored.
     */
    fun delete(file: File?) {
        viewModelScope.launch(Dispatchers.IO) {
            file?.let {
                if (it.exists()) {
                    it.delete()
                }
            }
        }
    }

    abstract fun onPayloadReady(files: ArrayList<File?>?)

    fun prepareFile(
        context: Context?,
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        send: Boolean = true
    ): ArrayList<File?>? {
        // Checks run in order: a photo result, a single picked URI, several picked URIs via
        // clipData, then any OK result carrying a path extra.
        val file: ArrayList<File?>? = when {
            (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) -> {
                arrayListOf(createPhotoPath(context))
            }

            requestCode == REQUEST_PICK_FILE && resultCode == Activity.RESULT_OK && data != null && data.clipData == null -> {
                arrayListOf(createPath(context, data.data))
            }

            requestCode == REQUEST_PICK_FILE && resultCode == Activity.RESULT_OK && data != null && data.clipData != null -> {
                ArrayList<File?>().apply {
                    data.clipData?.let {
                        if (it.itemCount > 0) {
                            repeat(it.itemCount) { i ->
                                val item = it.getItemAt(i)
                                // URIs that cannot be resolved still add null entries, so the list
                                // can hold nulls.
                                add(createPath(context, item.uri))
                            }
                        }
                    }
                }
            }

            // This branch accepts any request code, and a path extra pointing to a missing file
            // yields null.
            resultCode == Activity.RESULT_OK && data != null && data.hasExtra("path") -> {
                val filePath = data.getStringExtra("path")
                val file = filePath?.let { fPath -> File(fPath) }
                if (file != null && file.exists()) {
                    ArrayList<File?>().apply {
                        add(file)
                    }
                } else {
                    null
                }
            }
            else -> null
        }
        // onPayloadReady also receives null when no branch matched.
        if (send == true) {
            onPayloadReady(file)
        }
        return file
    }

    fun observerPayloadState(): LiveData<PayloadDownloadResult> = downloadState

    private fun createPath(context: Context?, uri: Uri?): File? {
        return uri?.rawPath(context)?.let { File(it) }
    }

    private fun createPhotoPath(context: Context?) = TemporaryFile.photo(context)

    companion object {
        // Custom request codes passed to pickFile or takePhoto reach only prepareFile's path-extra
        // branch.
        private const val REQUEST_TAKE_PHOTO = 101
        private const val REQUEST_PICK_FILE = 102
    }

}
