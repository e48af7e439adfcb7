/*
 * Lets the recorder fragment react to audio player events.
 */
package app.recorder

import audio.player.AudioPlayer
import audio.player.AudioPlayer.PlayerListener
import app.central.AppLoggers
import com.tencent.wehear.business.recorder.BaseRecorderFragment

/**
 * Only buffering start and errors do anything. Both release the fragment's recorder, and an error
 * is also logged and shown as a retry toast.
 */
internal class PlayerEventListener(private val fragment: BaseRecorderFragment) : PlayerListener {
    override fun onPrepared(player: AudioPlayer) {
    }

    override fun onStateChanged(
        player: AudioPlayer,
        newState: Int,
        oldState: Int
    ) {
    }

    override fun onRenderEvent(player: AudioPlayer, type: Int, extra: Long) {
    }

    override fun onPositionUpdated(player: AudioPlayer, pos_ms: Long) {
    }

    override fun onPlayCompleted(player: AudioPlayer) {
    }

    override fun onBufferChanged(player: AudioPlayer, percent: Int) {
    }

    override fun onBufferingStarted(player: AudioPlayer) {
        // The recorder is released as soon as the player starts buffering, not only when an error
        // happens.
        fragment.releaseRecorder()
    }

    override fun onError(
        player: AudioPlayer,
        errorCode: Int,
        errorMessage: String?,
        exception: Throwable?
    ) {
        // Only the code and message are logged, and the exception object is not.
        AppLoggers.debugLogger.i("${fragment.TAG}", "onErrorReceived: code = $errorCode; message = $errorMessage")
        fragment.releaseRecorder()
        ToastUtil.show("播放出错，请重试")
    }
}
