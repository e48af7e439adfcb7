package com.tencent.wehear.business.recorder

import android.content.Context
import com.qmuiteam.qmui.layout.QMUIPriorityLinearLayout
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.tencent.wehear.R
import com.tencent.wehear.arch.viewmodel.SchemeFrameViewModel
import com.tencent.wehear.core.central.AccountProvider
import app.central.AppLoggers as AppLogger
import com.tencent.wehear.core.central.SchemeParts
import com.tencent.wehear.core.central.UserProvider
import app.cache.koinScope
import com.tencent.wehear.module.voip.RoomScopeManager
import app.scheme.SchemeUrls as SchemeCenter
import com.tencent.wehear.ui.dialog.BaseBottomSheet
import com.tencent.wehear.util.network.NetworkMonitor
import app.recorder.ToastUtil as Toaster
import com.tencent.weread.ds.hear.voip.local.BaseLocalRoom
import com.tencent.weread.ds.hear.voip.room.RoomIds
import common.core.coroutine.scope.AppScopes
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
    schemeFrameViewModel: SchemeFrameViewModel,
    schemeParts: SchemeParts = SchemeParts.createDefault(),
    styleId: Int = R.style.DefBottomSheet,
) : BaseBottomSheet(contextParam, schemeFrameViewModel, schemeParts, styleId), KoinComponent {

    val authService: AccountProvider by koinScope().inject()
    val roomScopeManager: RoomScopeManager by koinScope().inject()
    private var tipDialog: QMUITipDialog? = null

    /**
     * The 16dp horizontal margin is shared by both entry items.
     */
    private val hor = contextParam.dip(16)

    init {
        val startLocalRecorder = RecorderEntranceItemView(context).apply {
            iconIv.setImageResource(R.drawable.svg_recorder_local)
            titleTv.text = "开麦录节目"
            infoTv.text = "你可以邀请观众来听你录节目"
            onClick {
                // The dialog is kept in a field so the coroutine can dismiss it after the work
                // finishes.
                tipDialog = QMUITipDialog.Builder(context).apply {
                    setTipWord("加载中")
                    setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                }.create().apply {
                    show()
                }
                // The network state at click time decides the path: connected asks prepareRoom for
                // an online room (false), otherwise for a local room (true).
                if (NetworkMonitor.of(context).state().isConnected()) {
                    AppScopes.global().launch {
                        // Any failure here, including a missing online room hitting the !! below,
                        // is logged and shown as a retry toast instead of escaping the coroutine.
                        try {
                            val email =
                                (authService.currentAccount().get() as UserProvider?)?.user()?.name
                            // If there is no account or user name, the interpolated title contains
                            // the text null.
                            val info = roomScopeManager.prepareRoom(albumId, "${email}的录制房间", false)
                            val parts = SchemeCenter.create("recorder", false)
                            val wfversionRoom = info.onlineRoom()!!
                            parts.param("roomId", RoomIds.format(wfversionRoom.roomId()))
                            parts.b(true)
                            // Opening the scheme is switched to Main because it starts UI from
                            // inside a background coroutine.
                            withContext(Dispatchers.Main) {
                                schemeHandler.open(parts.build())
                            }
                        } catch (ex: Throwable) {
                            AppLogger.instance().e(TAG, "录制启动失败", ex)
                            Toaster.show("发生错误，请重试")
                        }
                        // Runs after both success and failure, so the loading dialog and the sheet
                        // are always closed on the main thread once the attempt ends.
                        withContext(Dispatchers.Main) {
                            tipDialog?.dismiss()
                            dismiss()
                        }
                    }
                } else {
                    // Without network the recording goes into a local room
                    AppScopes.global().launch {
                        try {
                            val email =
                                (authService.currentAccount().get() as UserProvider?)?.user()?.name
                            val info = roomScopeManager.prepareRoom(albumId, "${email}的录制房间", true)
                            val parts = SchemeCenter.create("recorder", false)
                            parts.b(true)
                            // The local route identifies the room by type and local entity id
                            // instead of the formatted online roomId.
                            parts.param("type", 1)
                            parts.param(
                                "id",
                                BaseLocalRoom.of(
                                    info.localRoom()!!.entity()
                                ).id()
                            )
                            withContext(Dispatchers.Main) {
                                schemeHandler.open(parts.build())
                            }
                        } catch (ex: Throwable) {
                            AppLogger.instance().e(TAG, "无网录制失败", ex)
                            Toaster.show("发生错误，请重试")
                        }
                        withContext(Dispatchers.Main) {
                            tipDialog?.dismiss()
                            dismiss()
                        }
                    }
                }
            }
        }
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
            // This entry opens the invite route directly, with no room preparation and no loading
            // dialog.
            onClick {
                schemeHandler.open(
                    SchemeCenter.create("recordInviteSpeaker", false).apply {
                        param("albumId", albumId)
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
                topMargin = context.dip(16)
                bottomMargin = context.dip(16)
            })
    }
}
