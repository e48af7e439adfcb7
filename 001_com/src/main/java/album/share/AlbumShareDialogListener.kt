/*
 * Handles a tap in the share dialog. It closes the dialog and then acts only while the fragment is
 * at least started and the payload is a Bitmap. It picks the target by comparing `which` with the
 * share-item classes. Each branch first logs a share event with a branch-specific code, the
 * fragment's scheme and the entrance. WeChat and Moments get an async URI grant and then a
 * coroutine in the fragment's scope that runs a WeChat transaction and awaits its response. QQ,
 * Weibo and other targets go to the control's popupController, and saving uses an ImageWorker with
 * toast callbacks.
 */
package album.share

import android.graphics.Bitmap
import androidx.lifecycle.Lifecycle
import app.central.AppLoggers
import app.image.ImageUtil
import app.image.ImageWorker
import app.recorder.ToastUtil
import app.unlock.MomentsShareOption
import app.unlock.OtherShareOption
import app.unlock.PrivateMessageShareOption
import app.unlock.SaveToAlbumItem
import app.unlock.WechatShareMenuItem
import app.unlock.WeiboShareOption
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.module.share.AlbumBaseReactShareControl
import com.tencent.wehear.ui.dialog.BaseShareDialogView
import com.tencent.wehear.util.WXShareHelper
import com.tencent.wehear.wxapi.WXEntryActivity
import com.tencent.wehear.core.lifecycle.getScope
import kotlinx.coroutines.launch
import popup.BaseShareDialog

/**
 * 专辑分享监听
 */
internal class AlbumShareDialogListener(
    private val dialog: BaseShareDialog,
    private val fragment: WehearFragment,
    private val entrance: String,
    private val control: AlbumBaseReactShareControl
) : BaseShareDialogView.Listener {

    override fun onAction(which: Any?, data: Any?) {
        // The dialog is dismissed before the checks, so it closes even when the tap is then
        // ignored.
        dialog.dialog.dismiss()
        // Below STARTED the tap is dropped, with no share and no log.
        if (!fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            return
        }
        // Only a rendered Bitmap can be shared; any other payload, including null, ends here.
        if (data !is Bitmap) {
            return
        }
        // which 是被点击分享项的 Class
        val isSaveToAlbum = which == SaveToAlbumItem::class.java
        val isWechat = which == WechatShareMenuItem::class.java
        val isMoments = which == MomentsShareOption::class.java
        val isQQ = which == PrivateMessageShareOption::class.java
        val isWeibo = which == WeiboShareOption::class.java
        val isOther = which == OtherShareOption::class.java
        val scheme = fragment.schemeInfo.scheme
        // If `which` matches none of the listed classes, no branch runs and nothing is logged.
        when {
            isWechat || isMoments -> {
                if (isWechat) {
                    LogCollect.logAppShare(1, scheme, entrance)
                } else {
                    LogCollect.logAppShare(2, scheme, entrance)
                }
                WXShareHelper.grantImageUriAsync(control.rootView.context, data) { uri ->
                    fragment.getScope().launch {
                        WXEntryActivity.runWithWxTransaction("shareAlbumImage", true) { transactionObj, resultChannel ->
                            try {
                                // An empty URI from the grant counts as not delivered, so
                                // shareImage is skipped and no response is awaited.
                                val delivered = uri.isNotEmpty() && WXShareHelper.shareImage(
                                    control.rootView.context,
                                    isWechat,
                                    data,
                                    transactionObj,
                                    uri
                                )
                                if (delivered) {
                                    // Suspends until the transaction channel yields a value or
                                    // closes; a closed channel gives null, so no toast is shown.
                                    val resp = resultChannel.receiveCatching().getOrNull() as BaseResp?
                                    if (resp != null && resp.type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
                                        ToastUtil.show("分享成功")
                                    }
                                }
                            } catch (e: Throwable) {
                                // Any error, including a received value that is not a BaseResp, is
                                // only logged.
                                AppLoggers.getDefaultLogger().error(control.TAG, "share album image error: $e")
                            }
                        }
                    }
                }
            }
            isQQ -> {
                LogCollect.logAppShare(3, scheme, entrance)
                control.popupController.shareImage(fragment, data, Bitmap.CompressFormat.JPEG)
            }
            isOther -> {
                LogCollect.logAppShare(4, scheme, entrance)
                control.popupController.shareToOther(fragment, data, control.useAlternateShareType)
            }
            isWeibo -> {
                LogCollect.logAppShare(7, scheme, entrance)
                // The Weibo share type is 2 when useAlternateShareType is set and 1 otherwise,
                // matching the flag passed for other targets.
                control.popupController.shareToWeibo(fragment, data, if (control.useAlternateShareType) 2 else 1)
            }
            isSaveToAlbum -> {
                LogCollect.logAppShare(5, scheme, entrance)
                ImageWorker(control.rootView.context)
                    .apply {
                        // The millisecond timestamp makes each saved file name differ from earlier
                        // saves.
                        setFileName("album_${System.currentTimeMillis()}")
                        setPermissionRequestCallback {
                            ImageUtil.requestPermission(fragment, it)
                        }
                        setPermissionDenyCallback {
                            ToastUtil.show("未获取权限")
                        }
                        setSuccessCallback {
                            ToastUtil.show("保存成功")
                        }
                        setFailCallback {
                            ToastUtil.show("保存失败")
                        }
                    }.save(data)
            }
        }
    }

    /**
     * Closes the dialog without sharing or logging anything.
     */
    override fun dismiss() {
        dialog.dialog.dismiss()
    }
}
