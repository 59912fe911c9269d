package dev.evtenia.hololiveringtone.utils

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer

/**
 * One player for a list of clips: start loads and plays a clip, play and pause resume and hold
 * it. Only the last listener set receives the player's events.
 */
class MusicManager(private val context: Context) {
    private val playerLazy = lazy { SimpleExoPlayer.Builder(context).build() }
    private val player by playerLazy
    private var listener: Player.EventListener? = null

    fun setPlayerEventListener(eventListener: Player.EventListener) {
        listener?.let { player.removeListener(it) }
        listener = eventListener
        player.addListener(eventListener)
    }

    fun start(uri: Uri) {
        player.setMediaItem(MediaItem.fromUri(uri))
        player.prepare()
        player.play()
    }

    fun play() = player.play()

    fun pause() = player.pause()

    fun release() {
        if (playerLazy.isInitialized()) player.release()
    }
}
