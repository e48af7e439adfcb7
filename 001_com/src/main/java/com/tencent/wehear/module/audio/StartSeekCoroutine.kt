/*
 * Selects mediaId in the playback config, or fallbackMediaId when mediaId is null or blank; when
 * both are null or blank, nothing is selected.
 */
package com.tencent.wehear.module.audio

import kotlinx.coroutines.CoroutineScope

internal class StartSeekCoroutine(
    private val mediaId: String?,
    private val timeline: PlaylistAudioTimeline,
    private val fallbackMediaId: String?
) {
    suspend fun run(coroutineScope: CoroutineScope) {
        when {
            !mediaId.isNullOrBlank() -> timeline.playbackConfig.selectMedia(mediaId)
            !fallbackMediaId.isNullOrBlank() -> timeline.playbackConfig.selectMedia(fallbackMediaId)
        }
    }
}
