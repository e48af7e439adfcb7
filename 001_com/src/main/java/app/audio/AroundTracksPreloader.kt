/*
 * Preloads track data around a playlist position by asking the timeline to query each track id in
 * an index range that is not yet in its trackCache. Direction 1 walks downward and includes both
 * ends. Any other direction walks upward and leaves endIndex out. Failed queries are caught and
 * ignored, so the walk goes on.
 */
package app.audio

import com.tencent.wehear.module.audio.PlaylistAudioTimeline

internal class AroundTracksPreloader(
        private val direction: Int,
        private val endIndex: Int,
        private val startIndex: Int,
        private val trackIds: List<String>,
        private val timeline: PlaylistAudioTimeline
    ) {
        suspend fun preloadAll() {
            if (direction == 1) {
                // walks back from endIndex down to startIndex, both included
                if (startIndex <= endIndex) {
                    var index = endIndex
                    while (true) {
                        preload(index)
                        if (index == startIndex) {
                            break
                        } else index--
                    }
                }
                return
            }
            if (startIndex < endIndex) {
                var index = startIndex
                while (true) {
                    preload(index)
                    // The upward walk stops after endIndex - 1: start 4, end 10 preloads 4 through
                    // 9.
                    if (index + 1 == endIndex) {
                        break
                    } else index++
                }
            }
        }

        private suspend fun preload(index: Int) {
            val item = trackIds.getOrNull(index)
            // Indices outside the list give null from getOrNull and are skipped.
            if (item == null || timeline.trackCache.containsKey(item)) {
                return
            }
            runCatching {
                timeline.queryTrackForAudioWithCache(item)
            }
        }
    }
