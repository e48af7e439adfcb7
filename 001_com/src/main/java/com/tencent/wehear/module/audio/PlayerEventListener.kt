/*
 * Handles events from the tip player that PlayLimitedCoroutine creates. When buffering starts, or
 * the state changes to -1 or 0 while limitedPlaying is set, the timeline's tip fields are cleared
 * and the timeline is stopped. Errors are logged with the media id, code and message. All other
 * callbacks do nothing.
 */
package com.tencent.wehear.module.audio

import android.support.v4.media.MediaMetadataCompat
import app.activity.LogTagOwner
import app.central.AppLoggers
import audio.player.AudioPlayer
import audio.player.AudioPlayer.PlayerListener
import audio.player.BaseAudioPlayer

internal class PlayerEventListener(private val timeline: PlaylistAudioTimeline) : PlayerListener {
    override fun onBufferingStarted(simpleAudioPlayer: AudioPlayer) {
        // Unlike onStateChanged, this runs whether or not limitedPlaying is set, and it does not
        // release the player.
        timeline.limitedPlayer = null
        timeline.limitedPlaying = false
        timeline.stop()
    }

    override fun onRenderEvent(simpleAudioPlayer: AudioPlayer, event: Int, time: Long) {
    }

    override fun onError(simpleAudioPlayer: AudioPlayer, code: Int, message: String?, error: Throwable?) {
        // The cast expects every reporting player to be a BaseAudioPlayer. If metadata is missing,
        // the logged text starts with "null" before the code.
        AppLoggers.getDefaultLogger().error(
            LogTagOwner.defaultTag(timeline),
            (simpleAudioPlayer as BaseAudioPlayer).metadata
                ?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) + "; " + code + "; " + message,
            error
        )
    }

    override fun onStateChanged(audioPlayer: AudioPlayer, state: Int, oldState: Int) {
        // Acts only while the limited tip is playing: state -1 or 0 drops the player, releases
        // it and stops the timeline.
        if (timeline.limitedPlaying && (state == -1 || state == 0)) {
            timeline.limitedPlayer = null
            timeline.limitedPlaying = false
            audioPlayer.release()
            timeline.stop()
        }
    }

    override fun onPlayCompleted(simpleAudioPlayer: AudioPlayer) {
    }

    override fun onPositionUpdated(simpleAudioPlayer: AudioPlayer, position: Long) {
    }

    override fun onBufferChanged(audioPlayer: AudioPlayer, buffered: Int) {
    }

    override fun onPrepared(simpleAudioPlayer: AudioPlayer) {
    }
}
