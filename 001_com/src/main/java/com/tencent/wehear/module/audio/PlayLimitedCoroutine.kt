/*
 * Plays a short bundled audio tip through a separate player held on the timeline, picking one of
 * four asset files from altTip, selveVia readiness and the isLooping answer. Any earlier tip
 * player is detached and released first, so the timeline holds at most one. limitedPlaying is set
 * while the tip plays, and PlayerEventListener clears it when the tip stops.
 */
package com.tencent.wehear.module.audio

import android.support.v4.media.MediaMetadataCompat
import app.audio.source.AssetAudioDataSource
import audio.player.SimpleAudioPlayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PlayLimitedCoroutine(
    val altTip: Boolean,
    private val timeline: PlaylistAudioTimeline,
    val notifyStarted: Boolean
) {
    suspend operator fun invoke() {
        // Branches are checked in order, so altTip wins over readiness and the ready-state asset
        // is used only when altTip is false.
        val dataSource = when {
            altTip -> {
                AssetAudioDataSource(timeline.context,"audio/word6.mp3",3)
            }
            timeline.selveVia.isReady() -> {
                //播放器已准备好
                AssetAudioDataSource(timeline.context,"audio/word5.mp3",3)
            }
            else -> {
                // Progress of the main player is recorded only on this last branch, before the
                // isLooping query suspends on Dispatchers.Default.
                timeline.player?.let {
                    timeline.recordPlayProgress(it)
                }
                if (withContext(Dispatchers.Default) {
                        CanShareQueryCoroutine(timeline).invoke()
                }) {
                    AssetAudioDataSource(timeline.context,"audio/word4.mp3",3)
                } else {
                    AssetAudioDataSource(timeline.context,"audio/word3.mp3",3)
                }
            }
        }
        val builder = MediaMetadataCompat.Builder()
        builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "ad_play_limit")
        timeline.limitedPlayer?.let {
            timeline.limitedPlaying = false
            it.clearListeners()
            it.release()
        }
        timeline.limitedPlaying = true
        val limitedPlayer = SimpleAudioPlayer(builder.build(), dataSource)
        if (limitedPlayer.volume != 2.0f) {
            limitedPlayer.volume = 2.0f
            limitedPlayer.applyVolume(2.0f)
        }
        timeline.limitedPlayer = limitedPlayer
        // The alt tip gets no listener, so its state changes never reach PlayerEventListener and
        // never stop the timeline.
        if (!altTip) {
            limitedPlayer.addListener(timeline.playerListener)
        }
        timeline.limitedPlayer?.start()
        if (notifyStarted) {
            timeline.onLimitedPlayStarted()
        }
    }
}
