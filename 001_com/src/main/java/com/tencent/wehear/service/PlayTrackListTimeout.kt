/*
 * Runs the track-list fetch under a five-second limit. If the limit passes, withTimeout cancels
 * the fetch and throws TimeoutCancellationException to the caller.
 */
package com.tencent.wehear.service

import kotlinx.coroutines.withTimeout
import java.util.concurrent.TimeUnit

class PlayTrackListTimeout internal constructor(
    private val service: MineService,
    private val playListId: String,
    private val playListType: String
) {

    suspend fun run() = withTimeout(TimeUnit.SECONDS.toMillis(5)) {
        PlayTrackListFetcher(service, playListId, playListType).run()
    }
}
