/*
 * Makes sure a track-list load has been started and waits for its Boolean outcome. It reloads the
 * track list when no load job exists or when playlistIds is null or empty.
 */
package com.tencent.wehear.module.audio

import app.central.AppLoggers
import kotlinx.coroutines.CoroutineScope

internal class TrackListLoadWaiter(
    private val timeline: PlaylistAudioTimeline
) {
    suspend fun run(coroutineScope: CoroutineScope): Boolean {
        return runCatching {
            val trackListLoadJob = timeline.trackListLoadJob
            val hasData = ! timeline.playlistIds.isNullOrEmpty()
            if (trackListLoadJob == null || !hasData) {
                timeline.reloadTrackList()
            }
            // A job that is still null after reloading yields false; any exception, including one
            // thrown by await, is logged and turned into true.
            timeline.trackListLoadJob?.await() ?: false
        }.getOrElse {
            AppLoggers.defaultLogger.info(
                timeline.tag(),
                "timeline:${timeline.hashCode()}, trackListLoadJob failed, but still return true, error : ${it.stackTraceToString()}"
            )
            true
        }.also {
            AppLoggers.debugLogger.info(
                timeline.tag(),
                "timeline:${timeline.hashCode()}, start canContinue = $it"
            )
        }
    }
}
