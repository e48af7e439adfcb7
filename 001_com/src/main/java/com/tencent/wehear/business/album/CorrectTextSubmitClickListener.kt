/*
 * Starts submitting a text correction when the send button is clicked. It checks network
 * connectivity, makes the send button unclickable, and then runs a CorrectTextSubmitContinuation
 * on Dispatchers.IO inside the login session's scope. The selection offsets, nodes and builder
 * text are handed through unchanged. Only that continuation makes the button clickable again, on
 * success or on failure.
 */
package com.tencent.wehear.business.album

import android.view.View
import app.network.connectivity.NetworkConnectivity
import app.recorder.ToastUtil
import app.requireLoginSession
import com.tencent.wehear.combo.editor.EditorController
import com.tencent.wehear.core.storage.entity.TrackSTTPosInfoNode
import com.tencent.wehear.ui.editor.CorrectTextInputLayout
import com.tencent.weread.ds.hear.track.TrackTO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CorrectTextSubmitClickListener(
    private val layout: CorrectTextInputLayout,
    private val startOffset: Int,
    private val startNode: TrackSTTPosInfoNode,
    private val endOffset: Int,
    private val endNode: TrackSTTPosInfoNode,
    private val fragment: LyricsFragment,
    private val builder: StringBuilder,
    private val track: TrackTO,
    private val controller: EditorController,
) : (View) -> Unit {
    override fun invoke(view: View) {
        val connectivity = NetworkConnectivity.getInstance(view.context.applicationContext)
        // When offline, the listener only shows a toast and returns before touching the button, so
        // the user can tap again.
        if (!connectivity.currentState().connected) {
            ToastUtil.show("请连接网络后提交")
            return
        }
        // The button is disabled before the launch so that a second tap cannot start a duplicate
        // submit while this one is running.
        layout.sendBtn.isClickable = false
        requireLoginSession().launch(Dispatchers.IO) {
            CorrectTextSubmitContinuation(
                startOffset,
                startNode,
                endOffset,
                endNode,
                fragment,
                builder,
                layout,
                track,
                controller,
            ).run()
        }
    }
}
