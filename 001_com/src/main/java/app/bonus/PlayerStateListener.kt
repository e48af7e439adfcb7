/*
 * Player callbacks for the bonus tools: state changes are logged, errors are shown as a toast with
 * their type and message, and the other callbacks do nothing.
 */
package app.bonus

import android.util.Log
import audio.player.AudioPlayer
import app.recorder.ToastUtil

class PlayerStateListener : AudioPlayer.PlayerListener {
    override fun onPositionUpdated(player: AudioPlayer, position: Long) {
    }

    override fun onPrepared(player: AudioPlayer) {
    }

    override fun onStateChanged(player: AudioPlayer, newState: Int, oldState: Int) {
        Log.i("cginetest", "onPlayerStateChanged: $newState; $oldState")
    }

    override fun onError(player: AudioPlayer, type: Int, message: String?, cause: Throwable?) {
        ToastUtil.show("播放失败： $type, $message")
    }

    override fun onBufferChanged(player: AudioPlayer, bufferedPosition: Int) {
    }

    override fun onRenderEvent(player: AudioPlayer, type: Int, timeMillis: Long) {
    }

    override fun onBufferingStarted(player: AudioPlayer) {
        // Clears the shared reference only if it still points at this player, leaving any other
        // player in place.
        if (BonusHelper.player == player) {
            BonusHelper.player = null
        }
    }

    override fun onPlayCompleted(player: AudioPlayer) {
    }

}
