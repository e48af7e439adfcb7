/*
 * Runs as a coroutine block: after 100 ms it re-applies the player's state, capped, so state 8
 * becomes 6 while 3 stays 3.
 */
package audio.player

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * 延迟后更新状态，状态值最大取 6
 */
class BufferLevelCoroutine(
    private val player: AudioPlayer2,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        delay(100)
        val newState = if (player.state > 6) {
            6
        } else
            player.state
        player.applyState(newState)
    }
}
