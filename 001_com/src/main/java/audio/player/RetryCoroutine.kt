/*
 * After 400 ms, restarts playback with autoPlay passed through. Once retryCount is at least 1, the
 * source is cleared first, so startPlayback runs without it.
 */
package audio.player

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * 重试
 */
class RetryCoroutine(
    private val player: AudioPlayer2,
    private val autoPlay: Boolean,
) {
    suspend fun run(scope: CoroutineScope) {
        delay(400L)
        if (player.retryCount >= 1) {
            player.source = null
        }
        app.getLogger2().debug("WHPlayer", "${scope.hashCode()} ijk retry player")
        player.startPlayback(true, autoPlay, true)
    }
}
