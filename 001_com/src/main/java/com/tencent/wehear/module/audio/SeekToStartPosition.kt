/*
 * Seeks the player to the requested start position, but only when formatTitle, given the
 * start_from_commend bundle flag, returns null.
 */
package com.tencent.wehear.module.audio

import android.os.Bundle
import audio.player.AudioPlayer
import kotlin.jvm.internal.Ref

internal class SeekToStartPosition(
    private val timeline: PlaylistAudioTimeline,
    private val bundle: Bundle,
    private val player: AudioPlayer,
    private val startPosition: Ref.LongRef
) {
    suspend fun run() {
        val fromCommend = bundle.getBoolean("start_from_commend", false)
        if (timeline.formatTitle(fromCommend) == null) {
            // A start position of -1 means no position was given, so the player seeks to 0; a
            // value of 5000 seeks to 5000.
            player.seekTo(if (startPosition.element == -1L) 0 else startPosition.element)
        }
    }
}
