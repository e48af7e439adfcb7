/*
 * Waits retryDelay and doubles it for the next call, so 500 becomes 1000. It reloads only if state
 * exceeds 3.
 */
package audio.player

import kotlinx.coroutines.delay

/**
 * 缓存重试
 */
class CacheRetryCoroutine(
    private val player: AudioPlayer2,
) {
    suspend fun run() {
        delay(player.retryDelay)
        player.retryDelay *= 2
        if (player.state > 3) {
            player.engine?.player?.reload()
        }
    }
}
