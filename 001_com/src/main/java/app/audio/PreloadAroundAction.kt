/*
 * Starts a background preload of tracks near a position on the IO dispatcher. The previous preload
 * job is cancelled first, so only the latest one keeps running. For position 10, direction 1 walks
 * 10 down to 4, and any other direction walks 10 up to 15.
 */
package app.audio

import com.tencent.wehear.module.audio.PlaylistAudioTimeline
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class PreloadAroundAction(private val timeline: PlaylistAudioTimeline) :
        Function2<List<String>, Int, Unit> {
        override fun invoke(
            trackIds: List<String>,
            position: Int
        ) {
            val direction = timeline.playDirection
            timeline.preloadJob?.cancel()
            // direction 1 covers the six positions before the current one, any other the six after
            val startIndex = if (direction == 1) position - 6 else position
            val endIndex = if (direction != 1) position + 6 else position
            timeline.preloadJob = timeline.timelineScope.launch(Dispatchers.IO) {
                AroundTracksPreloader(direction, endIndex, startIndex, trackIds, timeline).preloadAll()
            }
        }
    }
