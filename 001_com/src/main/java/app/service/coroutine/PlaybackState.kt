/*
 * Mutable holder for an album's playback details, with duration and position kept in milliseconds.
 */
package app.service.coroutine

import com.tencent.wehear.reactnative.WHPlayerStatus

internal class PlaybackState(
    var albumId: String?,
    var albumTitle: String?,
    var durationMs: Long,
    var positionMs: Long,
    errorMessage: String?,
    status: WHPlayerStatus,
    var coverUrl: String?,
    var author: String?,
) {
    var errorMessage: String? = null
}
