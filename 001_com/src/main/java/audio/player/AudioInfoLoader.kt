/*
 * Fetches the audio source for the given definition through the cache checker and stores it on the
 * player. If the seek position is negative (unset), it becomes the source's range start, or -1
 * when there is none. With withReset, the data source is then prepared on the main thread. Any
 * failure is logged and reported on the main thread as error -1002.
 */
package audio.player

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 获取音频信息
 */
class AudioInfoLoader(
    private val player: AudioPlayer2,
    private val reloadFlag: Boolean,
    private val definition: Int,
    private val withReset: Boolean,
) {
    suspend fun load() {
        try {
            player.source = player.cacheChecker.fetchAudio(true, reloadFlag, definition) { false }

            if (player.seekPosition < 0) {
                player.seekPosition = player.source?.msRange?.startMs ?: -1L
                app.getLogger2().info("WHPlayer", "init mSeekPosition:${player.seekPosition}")
            }
            if (withReset) {
                withContext(Dispatchers.Main) {
                    player.prepareDataSource(reloadFlag, false)
                }
            }
        } catch (e: Throwable) {
            app.getLogger2().error("WHPlayer", "getAudioInfo failed,", e)
            withContext(Dispatchers.Main) {
                player.onError2(-1002, e.message ?: "")
            }
        }
    }
}
