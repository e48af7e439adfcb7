/*
 * After 100 ms, passes the volume range to onVolumeRangeChanged as floats, then starts the engine.
 */
package audio.player

import kotlinx.coroutines.delay

/**
 * 初始化完成
 */
class PreparedCoroutine(
    private val player: AudioPlayer2,
) {
    suspend fun run() {
        delay(100)
        player.onVolumeRangeChanged(player.volumeRange.first.toFloat(), player.volumeRange.second.toFloat())
        player.engine?.player?.start()
    }
}
