/*
 * Sends one listener playback info with the milliseconds since prepareStartTime and status "suc".
 * Code 10005 is sent as 1004 when the source id contains the cache path; with any other id it
 * stays 10005. A null id is sent as "null".
 */
package audio.player

import audio.player.AudioPlayer.PlayerListener

class CacheHitReportLambda(
    private val code: Int,
    private val player: AudioPlayer2,
) : (PlayerListener) -> Unit {
    override fun invoke(listener: PlayerListener) {
        if (code == 10005) {
            val sourceId = player.source?.sourceId ?: "null"
            if (sourceId.contains("/files/audio/cache/")) {
                listener.onPlaybackInfo(
                    player,
                    player.startRealtime, 1004, player.source?.sourceId ?: "null",
                    System.currentTimeMillis() - player.prepareStartTime, 0, "suc")
                return
            }
        }
        listener.onPlaybackInfo(
            player,
            player.startRealtime, code, player.source?.sourceId ?: "null",
            System.currentTimeMillis() - player.prepareStartTime, 0, "suc")
    }
}
