/*
 * Submits a user's correction of transcript text when the send button is clicked. It first checks
 * the network through a shared NetworkConnectivity, creating and starting it on first use, and
 * stops with a toast if offline. Otherwise it disables the send button and, on an IO coroutine,
 * builds one TrackTextEditBody that replaces the selected span (which may run from one STT node
 * into another) with the typed text. It then sends the edit, closes the editor, and reloads the
 * STT data. The button is re-enabled whether the send succeeds or fails.
 */
package com.tencent.wehear.business.album

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.view.View
import app.errorCodeOf
import app.getCurrentSession
import app.requireLoginSession
import com.tencent.wehear.combo.editor.EditorController
import com.tencent.wehear.core.storage.entity.TrackSTTPosInfoNode
import com.tencent.wehear.ui.editor.CorrectTextInputLayout
import com.tencent.weread.ds.hear.track.TrackTO
import com.tencent.weread.ds.hear.track.album.TrackTextEditBody
import com.tencent.weread.ds.hear.track.album.TrackTextEditItem
import app.network.connectivity.BroadcastConnectivity
import app.network.connectivity.NetworkCallbackConnectivity
import app.network.connectivity.NetworkConnectivity
import app.network.connectivity.NetworkConnectivity.Companion
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.central.AppLoggers
import app.recorder.ToastUtil
import app.track.SendTrackEditContinuation

internal class CorrectTextClickHandler(
    private val layout: CorrectTextInputLayout,
    private val startOffset: Int,
    private val startNode: TrackSTTPosInfoNode,
    private val endOffset: Int,
    private val endNode: TrackSTTPosInfoNode,
    private val fragment: LyricsPanelFragment,
    private val builder: StringBuilder,
    private val track: TrackTO,
    private val controller: EditorController
) : (View) -> Unit {
    override fun invoke(v: View) {
        val context = v.context.applicationContext
        // 获取网络状态单例，首次使用时创建并启动
        val connectivity: NetworkConnectivity = if (Companion.instance != null) {
            Companion.instance!!
        } else {
            // The second null check inside the lock stops two clicks racing past the outer check
            // from each creating and starting their own instance.
            synchronized(NetworkConnectivity::class.java) {
                if (Companion.instance == null) {
                    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    // On API 24 and above a network-callback implementation is used; older
                    // versions fall back to a broadcast-based one.
                    Companion.instance = if (Build.VERSION.SDK_INT >= 24) {
                        NetworkCallbackConnectivity(context, manager)
                    } else {
                        BroadcastConnectivity(context, manager)
                    }
                    Companion.instance!!.start()
                }
            }
            Companion.instance!!
        }
        // Returning here happens before the button is disabled, so it stays clickable while
        // offline.
        if (!connectivity.currentState().connected) {
            ToastUtil.show("请连接网络后提交")
            return
        }
        // Blocks repeat submissions while the request runs; both the success path and the catch
        // block turn it back on.
        layout.sendBtn.isClickable = false
        requireLoginSession().launch(Dispatchers.IO) {
            try {
                // 取出选中区间前后未修改的文本，用于拼接修改前后的内容
                val startPos = (startOffset - startNode.posInfo.posStart).toInt()
                val endPos = (endOffset - endNode.posInfo.posStart + 1).toInt()
                val startContent = if (startPos > 0) {
                        startNode.text.substring(0, startPos)
                    } else ""
                val endContent = if (endPos < endNode.text.length) {
                    endNode.text.substring(endPos)
                } else ""
                // With no loaded STT state, the syncKey falls back to 0.
                val oldVersion = fragment.viewModel.sttWatcher.sttLoader.trackSttState.value.value?.version ?: 0L
                val msStart = startNode.posInfo.msStart
                // Both values wrap the same untouched prefix and suffix around the selection, so
                // old and new sentences differ only in the selected span (builder versus the edit
                // box text).
                val oldValue = StringBuilder().apply {
                    append(startContent).append(builder).append(endContent)
                }.toString()
                val newValue = StringBuilder().apply {
                    append(startContent)
                    append(layout.editText.text ?: "")
                    append(endContent)
                }.toString()
                val textEdit =
                    TrackTextEditBody(
                        trackId = track.trackId,
                        syncKey = oldVersion,
                        editSents = arrayListOf(
                            TrackTextEditItem(
                                msStart,
                                oldValue,
                                newValue,
                            )
                        ),
                        operator = "user"
                    )
                // Any failure in the send surfaces as an exception and lands in the catch block.
                withContext(getCurrentSession().dispatcher(), SendTrackEditContinuation(textEdit, null))
                ToastUtil.show("提交成功，感谢你的贡献")
                // View changes must run on the main thread, so this hops off IO.
                withContext(Dispatchers.Main) {
                    layout.sendBtn.isClickable = true
                    controller.dismissIfCurrent(layout)
                }
                fragment.viewModel.sttWatcher.sttLoader.reFetch()
            } catch (e: Throwable) {
                withContext(Dispatchers.Main) {
                    layout.sendBtn.isClickable = true
                }
                AppLoggers.getDefaultLogger().e(fragment.TAG, "correct text send error: ", e)
                // Error code -2962 gets the "too many characters changed" toast; every other error
                // gets a generic retry message.
                when (e.errorCodeOf()) {
                    -2962 -> ToastUtil.show("修改字数太多，反应不过来了，请减少修改重试")
                    else -> ToastUtil.show("提交失败，请重试")
                }
            }

        }
    }
}
