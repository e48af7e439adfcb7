/*
 * Routes a choice made in the album share dialog to one of five share paths. The tapped option's
 * class arrives as the tag and the rendered bitmap as the payload. Every path first logs a share
 * event with the page and item names. The two WeChat paths hand the bitmap to the WeChat helper,
 * open a transaction, and suspend in the fragment's scope until WeChat replies. A successful
 * Moments share with a non-blank share id also notifies the album service.
 */
package com.tencent.wehear.module.share

import android.graphics.Bitmap
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.wehear.arch.WehearFragment
import android.content.Intent
import app.image.ImageUtil
import app.image.ImageWorker
import app.recorder.ToastUtil
import app.central.AppLoggers
import of.AppScope
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.service.AlbumService
import com.tencent.wehear.ui.dialog.AlbumShareDialogView
import com.tencent.wehear.ui.dialog.BaseShareDialogView
import app.unlock.PrivateMessageShareOption
import app.unlock.OtherShareOption
import app.unlock.SaveToAlbumItem
import app.unlock.WechatShareMenuItem
import app.unlock.MomentsShareOption
import com.tencent.wehear.util.WXShareHelper
import com.tencent.wehear.wxapi.WXEntryActivity
import kotlinx.coroutines.launch
import com.tencent.wehear.module.share.ShareLogAction

/**
 * logPage and logItem go into every share log call; shareId is passed to the album service after a
 * successful Moments share, and a blank one skips that call.
 */
class DialogCallback(
    private val view: AlbumShareDialogView,
    private val action: ShareAction,
    private val fragment: WehearFragment,
    private val logPage: String,
    private val logItem: String,
    private val shareId: String
): BaseShareDialogView.Listener {
    override fun onAction(tag: Any?, obj: Any?) {
        // The popup is closed before the lifecycle check, so it goes away even when the fragment
        // is no longer started and the action is dropped.
        action.popup?.dismiss()
        if (!fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            return
        }
        // A payload that is not a Bitmap, including null, ends the action silently.
        val bitmap = obj as? Bitmap ?: return
        val target = tag
        // The tag is compared with option classes; a tag matching none of the five falls through
        // the when and does nothing beyond closing the popup.
        val isWxChat = target == WechatShareMenuItem::class.java
        val isWxTimeline = target == MomentsShareOption::class.java
        val isSaveLocal = target == SaveToAlbumItem::class.java
        val isInApp = target == PrivateMessageShareOption::class.java
        val isOtherApp = target == OtherShareOption::class.java
        when {
            isWxChat || isWxTimeline -> {
                if (isWxChat) {
                    LogCollect.logAppShare(ShareLogAction.share_to_wx_chat, logPage, logItem)
                } else {
                    LogCollect.logAppShare(ShareLogAction.share_to_wx_timeline, logPage, logItem)
                }
                // The helper reports a uri string for the bitmap; the coroutine runs in the
                // fragment's lifecycleScope, so a pending wait for WeChat's reply is cancelled
                // with the fragment.
                WXShareHelper.shareBitmap(view.context, bitmap) { uri ->
                    fragment.lifecycleScope.launch {
                        WXEntryActivity.runWithWxTransaction("shareAlbumImage", true) { transaction, channel ->
                            try {
                                // An empty uri or a false return from the send skips the wait and
                                // shows nothing.
                                if (uri.isNotEmpty()
                                    && WXShareHelper.sendImage(view.context, isWxChat, bitmap, transaction, uri)
                                ) {
                                    // Wait for WeChat's reply to the sent message
                                    val baseResp = channel.receive()
                                    // Only a send-message reply carrying ERR_OK counts as success;
                                    // any other reply ends without a toast.
                                    if (baseResp.type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                                        if (isWxTimeline && shareId.isNotBlank()) {
                                            // Launched in AppScope.appScope, not the fragment's
                                            // lifecycleScope; if Koin is not started or has no
                                            // AlbumService, nothing is called.
                                            AppScope.appScope.launch {
                                                val albumService: AlbumService? = org.koin.core.context.GlobalContext.getOrNull()?.getOrNull<AlbumService>()
                                                albumService?.onShareToMomentSuccess(shareId)
                                            }
                                        }
                                        ToastUtil.show("分享成功")
                                    }
                                }
                            } catch (t: Throwable) {
                                // Any failure from the send or the wait is logged under the dialog
                                // view's tag and swallowed, so the user sees no toast.
                                AppLoggers.logger().error(
                                    view.TAG, "share album image error: $t"
                                )
                            }
                        }
                    }
                }
            }
            isInApp -> {
                LogCollect.logAppShare(ShareLogAction.share_in_app, logPage, logItem)
                action.shareImage(fragment, bitmap)
            }
            isOtherApp -> {
                LogCollect.logAppShare(ShareLogAction.share_to_other, logPage, logItem)
                // The share intent is built with empty text, and the system chooser is started
                // with no title.
                fragment.startActivity(Intent.createChooser(WXShareHelper.createShareIntent(view.context, "", bitmap), null))
            }
            isSaveLocal -> {
                LogCollect.logAppShare(ShareLogAction.share_to_save_local, logPage, logItem)
                ImageWorker(view.context).apply {
                    // The millisecond timestamp gives each save a distinct name unless two saves
                    // fall in the same millisecond.
                    setFileName("album_${System.currentTimeMillis()}")
                    // Permission prompts are raised through the fragment.
                    setPermissionRequestCallback { ImageUtil.requestPermission(fragment, it) }
                    setPermissionDenyCallback { }
                    setSuccessCallback { result -> }
                    setFailCallback { }
                    save(bitmap)
                }
            }
        }
    }

    /**
     * Closing the dialog only dismisses the share popup held by the action; no share is started.
     */
    override fun dismiss() {
        action.popup?.dismiss()
    }
}
