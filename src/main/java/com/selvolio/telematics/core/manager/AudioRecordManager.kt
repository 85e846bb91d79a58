/*
 * Records microphone audio as AAC in MPEG-4 into one temporary file, and every recording reuses
 * that file. A non-null recorder is the only recording state. start() first stops any running
 * recording, so each new recording overwrites the same file. stop() returns that file whether or
 * not anything was recorded.
 */
package com.selvolio.telematics.core.manager

import android.content.Context
import android.media.MediaRecorder
import com.selvolio.telematics.core.util.ext.TemporaryFile
import java.io.File

class AudioRecordManager(context: Context) {
    private var mediaRecorder: MediaRecorder? = null
    private val audioFile: File = TemporaryFile.audio(context)

    fun start(): Boolean {
        // Releases any running recorder before a new one replaces the reference.
        stop()
        mediaRecorder = MediaRecorder()
        mediaRecorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
        mediaRecorder?.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        mediaRecorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        mediaRecorder?.setAudioEncodingBitRate(16000)

        return try {
            mediaRecorder?.setOutputFile(audioFile.absolutePath)
            mediaRecorder?.prepare()
            mediaRecorder?.start()
            true
        } catch (e: Exception) {
            // On failure the partial file is deleted and the recorder released, so isRecording()
            // then returns false.
            if (audioFile.exists()) audioFile.delete()
            mediaRecorder?.release()
            mediaRecorder = null
            false
        }
    }

    fun stop(): File {
        // When idle, the file is returned without touching any recorder.
        if (!isRecording()) return audioFile

        mediaRecorder?.stop()
        mediaRecorder?.reset()
        mediaRecorder?.release()
        mediaRecorder = null

        return audioFile
    }

    fun isRecording() = mediaRecorder != null
}
