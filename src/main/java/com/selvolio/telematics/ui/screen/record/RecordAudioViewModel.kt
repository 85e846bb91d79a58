/*
 * A thin wrapper that hands start and stop to the audio record manager and returns its result and
 * its recorded file unchanged.
 */
package com.selvolio.telematics.ui.screen.record

import androidx.lifecycle.ViewModel
import com.selvolio.telematics.core.manager.AudioRecordManager
import java.io.File

class RecordAudioViewModel(private val audioRecordManager: AudioRecordManager) : ViewModel() {

    fun start(): Boolean {
        return audioRecordManager.start()
    }

    fun stop(): File {
        return audioRecordManager.stop()
    }
}
