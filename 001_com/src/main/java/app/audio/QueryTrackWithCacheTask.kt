/*
 * Returns whatever timeline.selveVia.getTrack yields for the cache key given at construction.
 */
package app.audio

import com.tencent.wehear.module.audio.PlaylistAudioTimeline

internal class QueryTrackWithCacheTask(
    private val timeline: PlaylistAudioTimeline,
    private val cacheKey: String
) {

    suspend fun run() = timeline.selveVia.getTrack(cacheKey)
}
