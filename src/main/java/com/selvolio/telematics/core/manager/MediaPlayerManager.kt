/*
 * Plays raw resources through one reused MediaPlayer. sound() resets the player, loads the
 * resource and prepares it asynchronously, and the prepared listener starts playback. Completion
 * resets the player, and a new call interrupts any sound that is playing.
 */
package com.selvolio.telematics.core.manager

import android.content.Context
import android.media.MediaPlayer
import java.io.IOException

/**
 * Create an application mediaPlayer is used for playing audio
 *
 * val player = MediaPlayerManager(context)
 * player.sound(R.raw.audio)
 */
class MediaPlayerManager(private val context: Context) {
    private val mediaPlayer = MediaPlayer().apply {
        setOnPreparedListener { start() }
        setOnCompletionListener { reset() }
    }

    @Throws(IOException::class)
    fun sound(id: Int) {
        mediaPlayer.run {
            val afd = context.resources.openRawResourceFd(id)
            reset()
            // use closes the descriptor afterwards. The offset and length select the resource's
            // bytes within the descriptor.
            afd.use { setDataSource(it.fileDescriptor, it.startOffset, it.declaredLength) }
            prepareAsync()
        }
    }
}
