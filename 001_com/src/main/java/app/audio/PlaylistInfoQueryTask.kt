/*
 * Chooses the ids passed to the playlist repository. The given pair is used only when both ids are
 * non-null and non-blank; otherwise the timeline's default pair is used. loadPlaylistInfo takes
 * the fallback id first.
 */
package app.audio

import com.tencent.wehear.module.audio.PlaylistAudioTimeline

private class PlaylistInfoQueryTask(
        private val playlistId: String?,
        private val fallbackId: String?,
        private val timeline: PlaylistAudioTimeline
    ) {
        fun query() = when {
            playlistId == null || playlistId.isBlank() -> {
                timeline.playlistRepository.loadPlaylistInfo(timeline.defaultFallbackId, timeline.defaultPlaylistId)
            }
            fallbackId == null || fallbackId.isBlank() -> {
                timeline.playlistRepository.loadPlaylistInfo(timeline.defaultFallbackId, timeline.defaultPlaylistId)
            }
            else -> {
                timeline.playlistRepository.loadPlaylistInfo(fallbackId, playlistId)
            }
        }
    }
