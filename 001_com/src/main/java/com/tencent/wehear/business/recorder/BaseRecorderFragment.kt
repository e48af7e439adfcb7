/*
 * An abstract base for recorder fragments. It holds a recorder player and an optional play button,
 * and reports playback for the recorder component on create. It asks for audio permission through
 * a PermissionLauncher: a grant calls the subclass's onRecordReady, and a denial releases the
 * recorder and shows a toast. onDestroy releases the recorder too.
 */
package com.tencent.wehear.business.recorder

import android.os.Bundle
import android.widget.Button
import app.activity.PermissionLauncher
import app.audio.playback.PlaybackComponent
import app.recorder.ToastUtil
import app.theme.AlbumPlayLogger
import audio.player.AudioPlayer
import com.qmuiteam.qmui.arch.SwipeBackLayout
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.audio.service.AudioServiceConnection
import org.koin.core.context.GlobalContext

abstract class BaseRecorderFragment: WehearFragment() {

    open fun getRecorder(): AudioPlayer? {
        return null
    }

    internal var recorder: AudioPlayer? = null
    var playButton: Button? = null

    val audioPermissionRequester = PermissionLauncher(this, "用于录制或参与录制音频",
        {
            // The callback receives whether the permission was granted.
            if (it) {
                onRecordReady()
            } else {
                releaseRecorder()
                showNoPermissionToast()
            }
        }
    )

    open fun showNoPermissionToast() {
        ToastUtil.showToast("无权限")
    }

    /**
     * Nulls the field after release, so a second call only resets the button text.
     */
    fun releaseRecorder() {
        playButton?.text = "startPlay"
        recorder?.release()
        recorder = null
    }

    abstract fun onRecordReady()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AlbumPlayLogger.reportPlayback(GlobalContext.get().get<AudioServiceConnection>(), PlaybackComponent.recorder)
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseRecorder()
    }

    override fun dragViewMoveAction(): SwipeBackLayout.ViewMoveAction {
        return SwipeBackLayout.MOVE_VIEW_TOP_TO_BOTTOM
    }
}
