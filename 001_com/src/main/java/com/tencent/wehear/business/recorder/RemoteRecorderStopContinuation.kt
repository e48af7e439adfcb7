/*
 * Stops a remote recording and moves on to the recorded sketch. The entry function reads the
 * current room and, on the login session's flow context, exits the room scope with server
 * notification. On success it switches to Main, dismisses the dialog, opens the recordSketch
 * scheme and registers a deferred finishing job under the draft id. On failure the error code
 * picks a toast. For non-negative or missing codes it also leaves the room locally and pops the
 * fragment; negative codes only show the toast.
 */
package com.tencent.wehear.business.recorder

import app.datasource.LoginDataSource
import app.central.AppConfig
import app.recorder.HandleFinishDeferJob
import app.recorder.RecordingJobRegistry
import app.recorder.ToastUtil
import app.requireLoginSession
import app.errorCodeOf
import app.scheme.SchemeUrls
import app.voip.room.RoomScope
import app.voip.room.requireHost
import app.voip.roomscope.RecordRoom
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import org.koin.core.context.GlobalContext

internal suspend fun RemoteRecorderStopContinuation(
    fragment: RemoteRecorderFragment,
    mTipDialog: QMUITipDialog
) {
    // With no room nothing is stopped, and the dialog is just dismissed.
    val room = fragment.recordViewModel.roomState.value
    if (room != null) {
        withContext((requireLoginSession()).flow) {
            stopRecordingRoom(room, fragment, mTipDialog)
        }
    }
    mTipDialog.dismiss()
}

private suspend fun stopRecordingRoom(room: RecordRoom, fragment: RemoteRecorderFragment, dialog: QMUITipDialog) {
    val sketch = room.roomScope.sketchIdOf()
    // The draft id is stored before the exit, because the job registry and queryDraft read it
    // later.
    fragment.recordViewModel.draftId = sketch
    try {
        val roomScopeManager = fragment.recordViewModel.roomScopeManager
        // rethrow = true lets exit failures reach the catch below, where their code chooses the
        // message.
        roomScopeManager.exitRoomScope(room, notifyServer = true, rethrow = true)
        withContext(
            Dispatchers.Main
        ) {
            RecordSketchOpenContinuation(dialog, fragment)
        }
        return
    } catch (e: Throwable) {
        val code = e.errorCodeOf()
        when (code) {
            20006 -> ToastUtil.show("音频时长过短，请继续录制")
            10006 -> ToastUtil.show("暂无网络连接，无法结束录制")
            else -> {
                val appConfig = GlobalContext.get().get<AppConfig>()
                // The error code is only appended to the toast when flavorId is negative
                if ((code ?: 0) < 0) {
                    if (appConfig.flavorId < 0) {
                        ToastUtil.show("发生错误，请重试 [${code}]")
                    } else {
                        ToastUtil.show("发生错误，请重试")
                    }
                } else {
                    if (appConfig.flavorId < 0) {
                        ToastUtil.show("发生错误 [${code}]")
                    } else {
                        ToastUtil.show("发生错误")
                    }
                    // Cleanup runs with notifyServer and rethrow both false, and then the fragment
                    // pops on Main.
                    fragment.recordViewModel.roomScopeManager.exitRoomScope(
                        room,
                        notifyServer = false,
                        rethrow = false
                    )
                    withContext(
                        Dispatchers.Main
                    ) { fragment.popBackStack() }
                }
            }
        }
    }
}

private suspend fun RecordSketchOpenContinuation(
    dialog: QMUITipDialog, fragment: RemoteRecorderFragment
) {
    dialog.dismiss()
    // The scheme id is read again from the room state, and falls back to -1 when the room is gone.
    fragment.schemeHandler.matches(
        SchemeUrls.create(
            "recordSketch", false
        ).put(
            "id", fragment.recordViewModel.roomState.value?.roomScope?.sketchIdOf() ?: -1L
        ).put(
            "from_record", 1
        ).setNewTask(true).build()
    )

    fragment.recordViewModel.run {
        // The job is started with async in the login session scope, not in this call, and is keyed
        // by the draftId set in stopRecordingRoom.
        val job = requireLoginSession().async { HandleFinishDeferJob(this@run).invokeSuspend() }
        RecordingJobRegistry.jobs[draftId] = job
        queryDraft(draftId)
    }
}

// Falls back to the host found in the coroutine context when the scope carries no sketch itself
@Suppress("NOTHING_TO_INLINE")
private inline fun CoroutineScope.sketchIdOf(): Long = ((this as? RoomScope)?.hostInfo?.fileSink?.sketch
    ?: coroutineContext.requireHost.fileSink.sketch).id
