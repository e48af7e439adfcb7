package com.tencent.wehear.module.audio

import android.support.v4.media.MediaMetadataCompat
import app.activity.LogTagOwner
import app.central.AppLoggers
import audio.player.AudioPlayer
import audio.player.AudioPlayer.PlayerListener
import audio.player.BaseAudioPlayer

internal class PlayerEventListener(private val timeline: PlaylistAudioTimeline) : PlayerListener {
    override fun onBufferingStarted(simpleAudioPlayer: AudioPlayer) {
        timeline.limitedPlayer = null
        timeline.limitedSession = null
        timeline.stop()
    }

    override fun onRenderEvent(simpleAudioPlayer: AudioPlayer, event: Int, time: Long) {
    }

    override fun onError(simpleAudioPlayer: AudioPlayer, code: Int, message: String?, error: Throwable?) {
        AppLoggers.getDefaultLogger().error(
            LogTagOwner.defaultTag(timeline),
            (simpleAudioPlayer as BaseAudioPlayer).metadata
                .getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) + "; " + code + "; " + message,
            error
        )
    }

    override fun onState(audioPlayer: AudioPlayer, state: Int, extra: Int) {
        val uiSession = timeline.limitedSession
        // Acts only while a limited session exists: state -1 or 0 drops both references, releases
        // this player and stops the timeline.
        if (uiSession != null && (state == -1 || state == 0)) {
            timeline.limitedPlayer = null
            timeline.limitedSession = null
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
