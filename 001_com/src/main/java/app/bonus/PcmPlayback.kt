package app.bonus

import app.audio.AudioMeta
import app.audio.source.FileAudioDataSource
import audio.player.SimpleAudioPlayer
import java.io.File

/**
 * Plays a raw PCM file picked in the sandbox (16 kHz mono 16-bit, as the recorders write it). The
 * player before it is released first; BonusHelper keeps the new one until it starts buffering.
 */
internal fun onPlayRequest(file: File) {
    BonusHelper.player?.let {
        it.clearListeners()
        it.release()
    }
    val player = SimpleAudioPlayer(null, FileAudioDataSource(file.absolutePath, AudioMeta(1)))
    player.addListener(PlayerStateListener())
    BonusHelper.player = player
    player.prepare()
    player.start()
}
