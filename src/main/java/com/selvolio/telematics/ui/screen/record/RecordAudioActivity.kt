/*
 * A full-screen recorder asks for the microphone permission under request code 20, and once
 * granted it starts recording and the chronometer. Stop takes the file from the view model and
 * swaps the stop button for send and cancel. Send returns the absolute path in the "path" extra
 * with RESULT_OK, and cancel deletes the file and returns RESULT_CANCELED. Back is ignored, and
 * onStop also stops recording.
 */
package com.selvolio.telematics.ui.screen.record

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Chronometer
import com.selvolio.telematics.R
import com.selvolio.telematics.core.multilanguage.MultiLanguageActivity
import com.selvolio.telematics.core.util.PermissionUtil
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.File

class RecordAudioActivity : MultiLanguageActivity() {

    /**
     * Stays null until stopRecord runs. Before then, send puts a null path and cancel deletes
     * nothing.
     */
    private var file: File? = null
    private val viewModel: RecordAudioViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_record_audio)
        // When check returns false, starting is left to onRequestPermissionsResult for code 20.
        if (PermissionUtil.check(this, 20, Manifest.permission.RECORD_AUDIO))
            startRecord()
        findViewById<Button>(R.id.recordAudioStop).setOnClickListener { stopRecord() }
        findViewById<Button>(R.id.recordAudioSend).setOnClickListener {
            setResult(Activity.RESULT_OK, Intent().putExtra("path", file?.absolutePath))
            finish()
        }
        findViewById<Button>(R.id.recordAudioCancel).setOnClickListener {
            file?.delete()
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    private fun startRecord() {
        if (viewModel.start()) {
            findViewById<Chronometer>(R.id.recordAudioTime).start()
        } else {
            // A failed start closes the screen without setting a result.
            finish()
        }
    }

    private fun stopRecord() {
        findViewById<Chronometer>(R.id.recordAudioTime).stop()
        file = viewModel.stop()
        findViewById<Button>(R.id.recordAudioStop).visibility = View.GONE
        findViewById<Button>(R.id.recordAudioCancel).visibility = View.VISIBLE
        findViewById<Button>(R.id.recordAudioSend).visibility = View.VISIBLE
    }

    /**
     * Empty, so the user leaves only through send or cancel.
     */
    override fun onBackPressed() {}

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            20 -> {
                // Starts recording when no result is a denial.
                if (grantResults.none { it != PackageManager.PERMISSION_GRANTED }) {
                    startRecord()
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        stopRecord()
    }

    companion object {

        const val REQUEST_RECORD_AUDIO = 201

        fun show(activity: Activity?) {
            activity?.startActivityForResult(Intent(activity, RecordAudioActivity::class.java), REQUEST_RECORD_AUDIO)
        }
    }
}
