/*
 * Switches playback to the audio that the cache checker returns for a rate. The switch is dropped
 * when the new id is blank, when it equals the current id, or when both ids give the same
 * stripQueryString result. Otherwise the source is replaced, and on the main thread the engine is
 * reset, loaded with the new URL, set to state 4 and prepared asynchronously.
 */
package audio.player

import android.net.Uri
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 切换清晰度
 */
class SwitchRateCoroutine(
    private val player: AudioPlayer2,
    private val rate: Int,
) {
    /**
     * The old id is captured before fetchAudio, so the comparisons use the id that was playing
     * when the switch began.
     */
    suspend fun run() {
        val oldAudioUrl = player.source?.sourceId
        var switched = false
        try {
            val checkResult = player.cacheChecker.fetchAudio(true, false, rate) { false }
            val newAudioUrl = checkResult.sourceId
            if (newAudioUrl.isNullOrBlank()) {
                app.getLogger2().warn("WHPlayer", "switchRate: empty audio url $newAudioUrl, maybe wrong")
                return
            }
            if (newAudioUrl == oldAudioUrl) {
                app.getLogger2().debug("WHPlayer", "switchRate: nothing changed $newAudioUrl")
                return
            }
            val oldPath = oldAudioUrl?.let { player.stripQueryString(it) }
            val newPath = player.stripQueryString(newAudioUrl)
            // Ids that differ as strings but give the same stripQueryString result end here, so
            // the engine is not rebuilt.
            if (newPath == oldPath) {
                app.getLogger2().debug("WHPlayer", "switchRate: origin path not changed from $newAudioUrl to $oldAudioUrl")
                return
            }
            app.getLogger2().debug("WHPlayer", "switchRate: switch from ${player.source?.sourceId} to ${checkResult.sourceId}")
            player.source = checkResult
            // switched records that the old source is gone, and it decides whether the catch block
            // reports an error.
            switched = true
            withContext(Dispatchers.Main) {
                if (player.source?.sourceId.orEmpty().isNotBlank()) {
                    var url = player.source?.sourceId.orEmpty()
                    app.getLogger2().warn("WHPlayer", "switchDefinition url:$url")
                    if (player.engine == null) {
                        app.getLogger2().debug("WHPlayer", "switchDefinition, mMediaPlayer is null")
                    }
                    // 切换后的起始位置
                    player.seekPosition = player.updatePosition()
                    // seekPosition was taken from updatePosition before the reset. It is sent as
                    // seek-at-start only when it is positive, so a switch at 0 starts from the
                    // beginning.
                    player.engine?.player?.reset()
                    player.engine?.player?.setDataSource(player.context, Uri.parse(url), rate, null)
                    if (player.seekPosition > 0) {
                        player.engine?.player?.setOption(
                            "seek-at-start",
                            java.lang.Long.toString(player.seekPosition)
                        )
                    }
                    player.applyState(4)
                    player.engine?.player?.prepareAsync()
                    // The end offset defaults to 0f when the source has none.
                    var endOffset = player.source?.endOffset ?: 0f
                    player.engine?.player?.setEndOffset(endOffset)
                }
            }
        } catch (e: Throwable) {
            // A failure before the source is replaced is only logged, and the old source plays on.
            app.getLogger2().error("WHPlayer", "getAudioInfo failed,", e)
            // Cancellation is rethrown after logging, so the coroutine ends as cancelled and
            // onError2 is not called.
            if (e is CancellationException) throw e
            // After it, the engine is left unprepared: the failure is reported as AudioInfoLoader does.
            if (switched) {
                withContext(Dispatchers.Main) {
                    player.onError2(-1002, e.message ?: "")
                }
            }
        }
    }
}
