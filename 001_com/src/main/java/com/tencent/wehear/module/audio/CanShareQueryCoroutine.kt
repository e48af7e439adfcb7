/*
 * Returns whatever timeline.selveVia.isLooping() reports.
 */
package com.tencent.wehear.module.audio

internal class CanShareQueryCoroutine(private val timeline: PlaylistAudioTimeline) {
    suspend operator fun invoke(): Boolean = timeline.selveVia.isLooping()
}
