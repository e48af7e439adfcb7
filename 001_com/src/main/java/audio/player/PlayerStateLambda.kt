/*
 * Tells one listener that buffering started on this player.
 */
package audio.player

import audio.player.AudioPlayer.PlayerListener

class PlayerStateLambda(
    private val player: AudioPlayer2,
) : (PlayerListener) -> Unit {
    override fun invoke(listener: PlayerListener) {
        listener.onBufferingStarted(player)
    }
}
