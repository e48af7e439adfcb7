/*
 * Sends one listener playback info with code 2, the source id or "null", and the milliseconds
 * since prepareStartTime.
 */
package audio.player

import audio.player.AudioPlayer.PlayerListener

class CompletionReportLambda(
    private val player: AudioPlayer2,
) : (PlayerListener) -> Unit{
    override fun invoke(listener: PlayerListener) {
        listener.onPlaybackInfo(
            player,
            player.startRealtime, 2, player.source?.sourceId ?: "null",
            System.currentTimeMillis() - player.prepareStartTime, 0, "suc")
    }
}
