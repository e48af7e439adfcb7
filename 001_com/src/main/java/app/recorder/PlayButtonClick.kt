/*
 * Toggles recorder playback from the play button.
 */
package app.recorder

import android.view.View
import com.tencent.wehear.business.recorder.BaseRecorderFragment

class PlayButtonClick(private val fragment: BaseRecorderFragment) : Function1<View, Unit> {
    override fun invoke(view: View) {
        val recorder = fragment.recorder
        // A recorder whose state is above 3 is released; otherwise any old recorder is released
        // and a fresh one is started with a fragment-bound listener.
        val isStart = recorder != null && recorder.state > 3
        if (isStart) {
            fragment.releaseRecorder()
        } else {
            fragment.playButton?.setText("stopPlay")
            fragment.recorder?.release()
            fragment.recorder = fragment.getRecorder()
            fragment.recorder?.addListener(PlayerEventListener(fragment))
            fragment.recorder?.start()
        }
    }
}
