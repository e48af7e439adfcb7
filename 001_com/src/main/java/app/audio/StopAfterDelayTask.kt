/*
 * Stops the timeline's player and sets its state to STATE_NONE, first waiting five seconds unless
 * skipDelay is true.
 */
package app.audio

import android.support.v4.media.session.PlaybackStateCompat
import com.tencent.wehear.module.audio.PlaylistAudioTimeline
import kotlinx.coroutines.delay
import java.util.concurrent.TimeUnit

internal class StopAfterDelayTask(
    private val skipDelay: Boolean,
    private val timeline: PlaylistAudioTimeline
) {

    suspend fun run() {
        // 继续等待5秒后切换到未播放状态
        if (!skipDelay) {
            delay(TimeUnit.SECONDS.toMillis(5))
        }
        // A null player still gets the state change below.
        timeline.player?.stop()
        timeline.setState(PlaybackStateCompat.STATE_NONE)
    }
}
