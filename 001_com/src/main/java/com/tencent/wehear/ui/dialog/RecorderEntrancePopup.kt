/*
 * Shows a bottom sheet where the user names a new recording for an album, then creates and enters
 * a recording room and routes to a scheme built from the new room. Both action items share one
 * path: readValidatedTitle checks the agreement box and the title, a network check follows,
 * startRecording asks for confirmation if the user is already in a room, and realCreate does the
 * creation. The companion's showPopup is the entry point; it skips the sheet and jumps straight
 * into an active room that already belongs to the same album. The sheet slides up on its first
 * draw and slides down again before it is dismissed.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.action.ActionPair
import app.activity.LogTagOwner
import app.cache.album.getAlbumVO
import app.callback.PopupCallbacks
import app.central.AccountManager
import app.central.AppLoggers
import app.central.CacheService
import app.central.SchemeMatcher
import of.AppScope
import app.dialog.SheetDismissListener
import app.errorCodeOf
import app.pagepanel.SchemeStackViewModel
import app.insets.InsetsAnimationCallback
import app.insets.KeyboardHelper
import util.WindowInsetsHelper
import app.network.connectivity.NetworkConnectivity
import app.popup.BaseBottomSheet
import app.recorder.ToastUtil
import app.requireLoginSession
import app.scheme.SchemeUrls
import app.unlock.DismissRunnable
import app.unlock.recorderCheckJob
import app.util2.CommonUtils
import com.qmuiteam.qmui.kotlin.onClick
import app.di2.isCurrentUserInRoom
import app.voip.room.roomConfig
import kotlinx.coroutines.isActive
import app.voip.room.roomId
import app.voip.roomscope.RecordRoom
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.tencent.wehear.module.voip.RoomScopeManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.context.GlobalContext

class RecorderEntrancePopup(
    context: Context,
    private val albumId: String,
    title: String
) : BaseBottomSheet(context), LogTagOwner {

    /**
     * Resolved lazily from the global Koin context; realCreate uses it to route to the scheme
     * returned by onCreated.
     */
    private val recorderRepository: SchemeMatcher by GlobalContext.get().inject()

    private val roomScopeManager: RoomScopeManager by CommonUtils.getAppScope().inject()

    /**
     * The popup's whole UI; every listener is wired here, before init adds the layout to
     * contentViews.
     */
    val popupLayout = RecorderEntrancePopupLayout(context).apply {
        fitsSystemWindows = true
        clipChildren = false
        albumTitleView.text = title
        // Tapping the layout itself hides the keyboard.
        onClick {
            KeyboardHelper.hide(inputLayout.inputTv)
        }
        WindowInsetsHelper.applyInsetsListener(
            this,
            WindowInsetsCompat.Type.navigationBars() or WindowInsetsCompat.Type.displayCutout(),
            WindowInsetsHelper.defaultListener,
            false,
            true,
            false
        )
        ViewCompat.setWindowInsetsAnimationCallback(this, InsetsAnimationCallback(0, true, this))
        // The two action items differ only in the callback that turns the created room into a
        // scheme to open.
        startRecordItemView.onClick {
            // Null means validation already showed its own hint, so the click just ends.
            val inputValue = readValidatedTitle()
            if (inputValue.isNullOrBlank()) return@onClick
            // 检查网络
            if (!NetworkConnectivity.getInstance(context.applicationContext).currentState().available) {
                // The sheet is closed before the toast, so the user has to reopen it to retry.
                hideWithAnimation()
                ToastUtil.show("无网络连接，请联网后重试")
                return@onClick
            }
            startRecording(
                context = context,
                title = inputValue,
                openAudience = !openAudienceCheckBox.isChecked,
                onCreated = RecorderTitleAction(inputValue)
            )
        }
        inviteItemView.onClick {
            val inputValue = readValidatedTitle()
            if (inputValue.isNullOrBlank()) return@onClick
            // 先检查网络，如果没有网络则显示Toast提示
            if (!NetworkConnectivity.getInstance(context.applicationContext).currentState().available) {
                hideWithAnimation()
                ToastUtil.show("无网络连接，请联网后重试")
                return@onClick
            }
            startRecording(
                context = context,
                title = inputValue,
                openAudience = !openAudienceCheckBox.isChecked,
                onCreated = RecorderInviteAction(inputValue)
            )
        }
        // The keyboard is hidden first, and the dismiss is delayed 200 ms so it does not clash
        // with the keyboard closing.
        onPrivacyProtocolClick = {
            KeyboardHelper.hide(this@apply)
            postDelayed(DismissRunnable(this@RecorderEntrancePopup, 2), 200L)
        }
        onUserProtocolClick = {
            KeyboardHelper.hide(this@apply)
            postDelayed(DismissRunnable(this@RecorderEntrancePopup, 1), 200L)
        }
    }

    /**
     * Replaced on every realCreate call; dismissLoadingDialog and both outcomes of realCreate
     * close whichever dialog is current.
     */
    private var loadingDialog: QMUITipDialog? = null

    init {
        actionPair = ActionPair.from(context)
        animationState = 0
        callback = PopupCallbacks(this, 9)
        contentViews += BaseBottomSheet.ContentItem(
            popupLayout,
            ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                bottomToBottom = 0
                q_2.d(this)
            }
        )
        // Runs only once because it removes itself. It moves the layout down by its own height and
        // animates it back to 0. Returning false cancels the current frame, so the layout never
        // shows in its final place before the slide starts.
        popupLayout.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                popupLayout.viewTreeObserver.removeOnPreDrawListener(this)
                popupLayout.translationY = popupLayout.height.toFloat()
                popupLayout.animate().translationY(0f).start()
                return false
            }
        })
    }

    /**
     * Returns the trimmed title, or null when the agreement box is unchecked, or the title is
     * blank or longer than 100 characters. Each call also starts recorderCheckJob in the app
     * scope, before any check is made.
     */
    private fun readValidatedTitle(): String? {
        AppScope.appScope.launch { recorderCheckJob(this@RecorderEntrancePopup) }
        if (!popupLayout.agreeCheckBox.isChecked) {
            // The agreement hint is made visible if it was gone, then fadeOut(2) runs on it;
            // clearAnimation first stops any fade still running from an earlier tap.
            if (!popupLayout.agreeCheckBox.isChecked && popupLayout.agreePopup.visibility == View.GONE) {
                popupLayout.agreePopup.visibility = View.VISIBLE
            }
            popupLayout.agreePopup.apply {
                clearAnimation()
                fadeOut(2)
            }
            return null
        }
        // A null text becomes an empty string, so it is caught by the blank check below.
        val input = popupLayout.inputLayout.inputTv.text?.toString()?.trim() ?: ""
        if (input.isBlank()) {
            ToastUtil.show("请输入节目名称")
            popupLayout.inputLayout.inputTv.requestFocus()
            return null
        }
        // Length is counted after trimming, so 100 characters plus surrounding spaces still
        // passes.
        if (input.length > 100) {
            ToastUtil.show("节目名称太长")
            return null
        }
        return input
    }

    /**
     * If the current user is already in a room, a confirm sheet is shown instead; its dismiss
     * listener gets everything needed to call realCreate later. Otherwise the room is created at
     * once with recording started immediately.
     */
    private fun startRecording(
        context: Context,
        title: String,
        openAudience: Boolean,
        onCreated: (roomScope: RecordRoom) -> String,
    ) {
        val inRoom = CommonUtils.getAppScope().get<RoomScopeManager>()
            .roomScopeState.value?.isCurrentUserInRoom() == true
        if (inRoom) {
            InterruptRecordByEnterRoomConfirmSheet(context, SchemeStackViewModel()).apply {
                setOnDismissListener(
                    SheetDismissListener(this, this@RecorderEntrancePopup, context, title, openAudience, onCreated, 1)
                )
            }.show()
        } else {
            realCreate(context, title, openAudience, startRecordingImmediately = true, onCreated)
        }
    }

    /**
     * A loading dialog that cannot be cancelled blocks the sheet while the room is created under
     * the login session. On success the scheme from onCreated is opened on the main thread. On
     * failure the sheet closes and one error code shows ExistCreatedRoomConfirmSheet instead of a
     * generic toast.
     */
    fun realCreate(
        context: Context,
        title: String,
        openAudience: Boolean,
        startRecordingImmediately: Boolean,
        onCreated: (roomScope: RecordRoom) -> String,
    ) {
        loadingDialog = QMUITipDialog.Builder(context)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord("加载中")
            .create()
            .apply { setCancelable(false) }
        loadingDialog?.show()
        requireLoginSession().launch {
            try {
                // 预创建房间并进入
                val roomScope = roomScopeManager.createAndEnterRoomScope(
                    albumId = albumId,
                    title = title,
                    openAudience = openAudience,
                    startRecordingImmediately = startRecordingImmediately,
                )
                // onCreated runs off the main thread, right after the room exists; only the scheme
                // it returns is used afterwards.
                val scheme = onCreated(roomScope)
                withContext(Dispatchers.Main) {
                    loadingDialog?.dismiss()
                    // The sheet starts sliding away before the scheme is routed, so the target
                    // page opens as the sheet leaves.
                    hideWithAnimation()
                    recorderRepository.matches(scheme)
                }
            } catch (t: Throwable) {
                withContext(Dispatchers.Main) {
                    loadingDialog?.dismiss()
                    hideWithAnimation()
                }
                AppLoggers.defaultLogger.e(TAG, "录制启动失败", t)
                // For every other error code only a toast is shown and nothing else follows.
                if (t.errorCodeOf() != -2832) {
                    ToastUtil.show("发生错误，请重试")
                } else {
                    withContext(Dispatchers.Main) {
                        // The 200 ms wait lets the sheet's slide-out begin before the next confirm
                        // sheet appears.
                        delay(200)
                        ExistCreatedRoomConfirmSheet(context, SchemeStackViewModel()).apply {
                            setOnDismissListener(
                                SheetDismissListener(this, this@RecorderEntrancePopup, context, title, openAudience, onCreated, 2)
                            )
                        }.show()
                    }
                }
            }
        }
    }

    /**
     * The slide distance is the layout's current height, which mirrors the entry animation; the
     * popup is dismissed only when the animation ends.
     */
    fun hideWithAnimation() {
        popupLayout.animate()
            .translationY(popupLayout.height.toFloat())
            .withEndAction(DismissRunnable(this, 0))
            .start()
    }

    override fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
    }

    override fun onShow(parent: View, offsetX: Int, offsetY: Int) {
        super.onShow(parent, offsetX, offsetY)
        (popupWindow.contentView as? ViewGroup)?.clipChildren = false
        // The keyboard opens as soon as the sheet shows, with focus in the title field.
        KeyboardHelper.show(popupLayout.inputLayout.inputTv, true)
    }

    companion object {

        /**
         * Returns silently when there is no current account. A room that is not released, whose
         * scope is active and whose album matches opens the recorder scheme with its roomId. An
         * active room for a different album still shows the sheet.
         */
        suspend fun showPopup(rootLayout: View, albumId: String) {
            // 检查录制房间是否存在
            val scope = GlobalContext.get().get<AccountManager>().getCurrentAccount() ?: return
            val cacheService = scope.get<CacheService>()
            val roomScope = scope.get<RoomScopeManager>().roomScopeState.value
            if (roomScope != null
                && !roomScope.released
                && roomScope.roomScope.isActive
            ) {
                if (roomScope.roomScope.roomConfig.albumId == albumId) {
                    GlobalContext.get().get<SchemeMatcher>().matches(
                        SchemeUrls.create("recorder", false).apply {
                            addParam("roomId", roomScope.roomScope.roomId)
                        }.build()
                    )
                    return
                }
            }
            // The album name is read on the IO dispatcher. An exception, a missing album or a null
            // name all end without showing the popup.
            val albumTitle = withContext(Dispatchers.IO) {
                runCatching { cacheService.getAlbumVO(albumId)?.info?.name }.getOrNull() ?: return@withContext null
            } ?: return
            RecorderEntrancePopup(rootLayout.context, albumId, albumTitle)
                .showIn(rootLayout)
        }
    }
}
