package app.audio

import app.activity.LogTagOwner
import app.central.AppLoggers
import com.tencent.wehear.core.storage.entity.PlayListInfoForAudio
import com.tencent.wehear.module.audio.PlaylistAudioTimeline
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

private class PlaylistInfoLoader(private val timeline: PlaylistAudioTimeline) {
        /**
         * Any failure, including exceeding the 5-second limit, is logged and turned into null, so
         * callers never see an exception from this load other than cancellation of the caller.
         */
        suspend fun load(): PlayListInfoForAudio? = try {
            withTimeout(TimeUnit.SECONDS.toMillis(5)) {
                PlaylistInfoRequest(timeline).fetch()
            }
        } catch (t: Throwable) {
            if (t is CancellationException && t !is TimeoutCancellationException) throw t
            AppLoggers.getDebugLogger().e(LogTagOwner.tagOf(timeline), "fetch playlist info failed.", t)
            null
        }

        private class PlaylistInfoRequest(private val timeline: PlaylistAudioTimeline) {
            suspend fun fetch() =
                timeline.queryPlaylistInfoAsync(timeline.requestPlaylistId, timeline.requestFallbackId).await()
        }
    }
