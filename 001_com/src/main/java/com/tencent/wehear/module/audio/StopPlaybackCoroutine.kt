/*
 * Stops playback by first saving the play record from the player, metadata, position, duration and
 * played time. It then cancels the timeline's scope, which ends coroutines launched in it, such as
 * the play-state sync.
 */
package com.tencent.wehear.module.audio

import android.support.v4.media.MediaMetadataCompat
import audio.player.AudioPlayer
import kotlinx.coroutines.cancel

class StopPlaybackCoroutine(
    private val timeline: AlbumAudioTimeline,
    private val player: AudioPlayer,
    private val compat: MediaMetadataCompat,
    private val position: Long,
    private val duration: Long,
    private val playedTime: Long
) {
    suspend fun run() {
        timeline.runSaveRecord(player, compat, position, duration, playedTime)
        timeline.scope.cancel()
    }
}
