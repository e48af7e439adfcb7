/*
 * Builds a bottom sheet with two recorder entries for one album, each a RecorderEntranceItemView
 * added with shared side margins. The first entry shows a loading dialog, checks connectivity once
 * at click time, and on a coroutine prepares a room: an online room when the network is available,
 * a local room otherwise. It then opens the "recorder" scheme on the main thread and finally
 * closes both the dialog and the sheet. The second entry opens the "recordInviteSpeaker" scheme
 * with the album id right away.
 */
package com.tencent.wehear.business.recorder

import android.content.Context
import com.qmuiteam.qmui.layout.QMUIPriorityLinearLayout
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.tencent.wehear.R
import app.pagepanel.SchemeStackViewModel
import app.central.AccountManager
import app.central.AppLoggers
import com.tencent.wehear.core.central.SchemeParts
import app.cache.koinScope
import com.tencent.wehear.module.voip.RoomScopeManager
import app.scheme.SchemeUrls
import com.tencent.wehear.ui.dialog.BaseBottomSheet
import app.network.connectivity.NetworkConnectivity
import app.recorder.ToastUtil
import com.tencent.weread.ds.hear.voip.local.BaseLocalRoom
import app.voip.room.roomId
import app.common.CoroutineScopes
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.matchParent
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.kotlin.wrapContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent

class RecorderEntranceBottomSheet(
    contextParam: Context,
    val albumId: String,
    schemeFrameViewModel: SchemeStackViewModel,
    schemeParts: SchemeParts = SchemeParts.EMPTY,
    styleId: Int = R.style.DefBottomSheet,
) : BaseBottomSheet(contextParam, schemeFrameViewModel, schemeParts, styleId), KoinComponent {

    /**
     * Both services are injected lazily from koinScope(), so they are first resolved inside the
     * click coroutine rather than when the sheet is built.
     */
    val authService: AccountManager by koinScope().inject()
    val roomScopeManager: RoomScopeManager by koinScope().inject()
    /**
     * Holds the loading dialog from the latest click so the coroutine can dismiss it when it
     * finishes; each click replaces it with a new dialog.
     */
    private var tipDialog: QMUITipDialog? = null

    /**
     * A 16dp horizontal margin, used as the left and right margin of both entries.
     */
    private val hor = contextParam.dip(16)

    init {
        val startLocalRecorder = RecorderEntranceItemView(context).apply {
            iconIv.setImageResource(R.drawable.svg_recorder_local)
            titleTv.text = "开麦录节目"
            infoTv.text = "你可以邀请观众来听你录节目"
            onClick {
                tipDialog = QMUITipDialog.Builder(context).apply {
                    setTipWord("加载中")
                    setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                }.create().apply {
                    show()
                }
                // The network state is read once, at click time; the branch chosen decides whether
                // the room is prepared as online (false) or local (true).
                if (NetworkConnectivity.getInstance(context.applicationContext).currentState().available) {
                    // The work runs on the global scope, not on a scope tied to the sheet, and the
                    // sheet is dismissed only after it finishes.
                    CoroutineScopes.getGlobalScope().launch {
                        try {
                            val email =
                                authService.currentUser.value?.name
                            val info = roomScopeManager.prepareRoom(albumId, "${email}的录制房间", false)
                            val parts = SchemeUrls.create("recorder", false)
                            // If prepareRoom returns no online room, the !! throws, and the catch
                            // below logs and toasts it like any other failure.
                            val wfversionRoom = info.onlineRoom()!!
                            parts.put("roomId", wfversionRoom.roomScope.roomId)
                            parts.setNewTask(true)
                            // Scheme navigation is switched to the main thread because it drives
                            // UI.
                            withContext(Dispatchers.Main) {
                                schemeHandler.matches(parts.build())
                            }
                        } catch (ex: Throwable) {
                            AppLoggers.instance().e(TAG, "录制启动失败", ex)
                            ToastUtil.show("发生错误，请重试")
                        }
                        // Runs after both success and failure, so the loading dialog and the sheet
                        // always close once the attempt ends.
                        withContext(Dispatchers.Main) {
                            tipDialog?.dismiss()
                            dismiss()
                        }
                    }
                } else {
                    // Without network the recording goes into a local room
                    CoroutineScopes.getGlobalScope().launch {
                        try {
                            val email =
                                authService.currentUser.value?.name
                            val info = roomScopeManager.prepareRoom(albumId, "${email}的录制房间", true)
                            val parts = SchemeUrls.create("recorder", false)
                            parts.setNewTask(true)
                            // A local room is opened by type 1 plus its local id, not by the
                            // roomId used on the online path.
                            parts.put("type", 1)
                            parts.put(
                                "id",
                                BaseLocalRoom.of(
                                    info.localRoom()!!.entity()
                                ).id()
                            )
                            withContext(Dispatchers.Main) {
                                schemeHandler.matches(parts.build())
                            }
                        } catch (ex: Throwable) {
                            AppLoggers.instance().e(TAG, "无网录制失败", ex)
                            ToastUtil.show("发生错误，请重试")
                        }
                        withContext(Dispatchers.Main) {
                            tipDialog?.dismiss()
                            dismiss()
                        }
                    }
                }
            }
        }
        // Only this first entry gets a 24dp top margin, which places it below the sheet's upper
        // edge.
        addContentView(
            startLocalRecorder, QMUIPriorityLinearLayout.LayoutParams(
                matchParent,
                wrapContent
            ).apply {
                leftMargin = hor
                rightMargin = hor
                topMargin = context.dip(24)
            })
        val startOnlineRecorder = RecorderEntranceItemView(context).apply {
            iconIv.setImageResource(R.drawable.svg_recorder_online)
            titleTv.text = "邀请朋友来开麦"
            infoTv.text = "你可以邀请观众来听你录节目"
            // This entry navigates directly, without a loading dialog, a network check or
            // dismissing the sheet.
            onClick {
                schemeHandler.matches(
                    SchemeUrls.create("recordInviteSpeaker", false).apply {
                        put("albumId", albumId)
                    }.build()
                )
            }
        }
        addContentView(
            startOnlineRecorder, QMUIPriorityLinearLayout.LayoutParams(
                matchParent,
                wrapContent
            ).apply {
                leftMargin = hor
                rightMargin = hor
                // The second entry gets 16dp above and below, which spaces it from the first entry
                // and from the bottom of the sheet.
                topMargin = context.dip(16)
                bottomMargin = context.dip(16)
            })
    }
}
