/*
 * Waits for the track-list job through PaidListWaiter for at most 2000 ms; a timeout ends the wait
 * without an error, while exceptions are captured as a failure Result.
 */
package com.tencent.wehear.module.audio

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeoutOrNull

internal class PaidListTimeoutWaiter(
    private val timeline: PlaylistAudioTimeline
) {
    suspend fun run(coroutineScope: CoroutineScope): Result<Unit> {
        return runCatching {
            withTimeoutOrNull(2000L) {
                PaidListWaiter(timeline).run(this)
            }
        }
    }
}
