/*
 * Runs the track-detail sync for a track list or an album with a 20-second limit. It discards the
 * sync's result and quietly swallows a timeout, so callers get no signal either way.
 */
package com.tencent.wehear.service

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

class TimeoutTrackDetailFetch(val type: String, val id: String) {
    suspend fun run() {
        try {
            withTimeout(TimeUnit.SECONDS.toMillis(20)) {
                TrackDetailFetchCoroutine(type, id).run()
            }
        } catch (ex: TimeoutCancellationException) {
            // a timed-out sync is ignored
        }
    }
}
