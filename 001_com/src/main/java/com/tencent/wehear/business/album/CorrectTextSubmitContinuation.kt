/*
 * Submits one correction to a track's STT text and reports the result. It extends the selected
 * range to whole nodes by adding the untouched head of the first node and the untouched tail of
 * the last node. It sends the original and corrected strings with the loaded STT version. On
 * success it re-enables the send button, calls dismissIfCurrent and refetches the STT. On any
 * throwable it re-enables the button, logs the error and shows a toast chosen by error code.
 */
package com.tencent.wehear.business.album

import app.central.AppLoggers
import app.requireLoginSession
import app.errorCodeOf
import app.track.SendTrackEditContinuation
import app.recorder.ToastUtil
import com.tencent.wehear.combo.editor.EditorController
import com.tencent.wehear.core.storage.entity.TrackSTTPosInfoNode
import com.tencent.wehear.ui.editor.CorrectTextInputLayout
import com.tencent.weread.ds.hear.track.TrackTO
import com.tencent.weread.ds.hear.track.album.TrackTextEditBody
import com.tencent.weread.ds.hear.track.album.TrackTextEditItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CorrectTextSubmitContinuation(
    private val startOffset: Int,
    private val startNode: TrackSTTPosInfoNode,
    private val endOffset: Int,
    private val endNode: TrackSTTPosInfoNode,
    private val fragment: LyricsFragment,
    private val builder: StringBuilder,
    private val inputLayout: CorrectTextInputLayout,
    private val track: TrackTO,
    private val controller: EditorController,
) {
    suspend fun run() {
        try {
            // The offsets are absolute positions, so subtracting the node's posStart gives an
            // index into the node's text. For example, startOffset 105 with posStart 100 gives
            // index 5.
            val startCharOffset = (startOffset - startNode.posInfo.posStart).toInt()
            // The end offset is inclusive, hence the +1. For example, endOffset 107 on a node
            // starting at 100 gives the exclusive index 8, so substring(8) keeps only the text
            // after the selection.
            val endCharOffset = (endOffset - endNode.posInfo.posStart + 1L).toInt()

            // text of the nodes outside the selected range, kept around the original and the corrected text
            val startRemainText = if (startCharOffset > 0)
                startNode.text.substring(0, startCharOffset) else ""
            val endRemainText = if (endCharOffset < endNode.text.length)
                endNode.text.substring(endCharOffset) else ""

            // The loaded STT version goes with the edit, and 0 is sent when no state or version is
            // present.
            val version = fragment.viewModel.sttWatcher.sttLoader.trackSttState.value.value?.version ?: 0L
            val startMs = startNode.posInfo.msStart
            val text = startRemainText + builder + endRemainText
            val correct = startRemainText + inputLayout.editText.text?.toString().orEmpty() + endRemainText
            val textEdit = TrackTextEditItem(startMs, text, correct)
            val body = TrackTextEditBody(track.trackId, version, arrayListOf(textEdit), operator = "user")
            withContext(requireLoginSession().dispatcher()) {
                SendTrackEditContinuation(body).run()
            }
            ToastUtil.show("提交成功，感谢你的贡献")
            // The button and the editor are view state, so they are touched on the main
            // dispatcher, which happens only after the send has returned.
            withContext(Dispatchers.Main) { SendButtonEnableContinuation(inputLayout, controller).run() }
            fragment.viewModel.sttWatcher.sttLoader.reFetch()
        } catch (throwable: Throwable) {
            // A failure anywhere in the block, including while building the edit, reaches this
            // branch and leaves the editor open.
            withContext(Dispatchers.Main) { SendButtonRestoreContinuation(inputLayout).run() }
            AppLoggers.defaultLogger.e(fragment.TAG, "correct text send error: ", throwable)
            // Error code -2962 gets a toast asking the user to make fewer changes, and every other
            // failure gets a generic retry toast.
            if (throwable.errorCodeOf() == -2962) {
                ToastUtil.show("修改字数太多，反应不过来了，请减少修改重试")
            } else {
                ToastUtil.show("提交失败，请重试")
            }
        }
    }
}
