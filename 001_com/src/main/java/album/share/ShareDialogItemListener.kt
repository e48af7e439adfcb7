/*
 * Handles a click in the share dialog by closing the popup, dropping the action unless the
 * fragment is at least STARTED and the payload is a Bitmap, then choosing a share route by
 * comparing the action type with option classes. Each route first logs a numeric share code
 * together with the fragment's scheme. WeChat and Moments share through a granted image URI and a
 * WxShareTransaction. Weibo may finish in an app-scope coroutine, and save-to-album goes through
 * an ImageWorker.
 */
package album.share

import android.graphics.Bitmap
import androidx.lifecycle.Lifecycle
import util.FragmentScopes
import app.image.ImageUtil
import app.image.ImageWorker
import app.popup.PopupHolder
import app.recorder.ToastUtil
import of.AppScope
import app.unlock.MomentsShareOption
import app.unlock.OtherShareOption
import app.unlock.PrivateMessageShareOption
import app.unlock.SaveToAlbumItem
import app.unlock.WechatShareMenuItem
import app.unlock.WeiboShareOption
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.module.share.ReactImageReactShareControl
import com.tencent.wehear.ui.dialog.BaseShareDialogView
import com.tencent.wehear.util.WXShareHelper
import kotlinx.coroutines.launch

// 分享弹窗的点击处理：按所选的分享方式分发图片
class ShareDialogItemListener(
    private val popupHolder: PopupHolder,
    private val fragment: WehearFragment,
    text: String,
    private val shareControl: ReactImageReactShareControl,
) : BaseShareDialogView.Listener {

    /**
     * type is compared with == against Class objects, so callers must pass the option's class
     * itself, not an instance; an unmatched type does nothing after the dismiss.
     */
    override fun onAction(type: Any?, bitmap: Any?) {
        // Dismissing first means the popup closes even when the action is then dropped.
        popupHolder.popup.dismiss()
        if (fragment.lifecycle.currentState < Lifecycle.State.STARTED || bitmap !is Bitmap) {
            return
        }
        val isSaveToAlbum = type == SaveToAlbumItem::class.java
        val isWechat = type == WechatShareMenuItem::class.java
        val isMoments = type == MomentsShareOption::class.java
        val isPrivateMessage = type == PrivateMessageShareOption::class.java
        val isOther = type == OtherShareOption::class.java
        val isWeibo = type == WeiboShareOption::class.java
        val scheme = fragment.schemeInfo.scheme
        // WeChat friend logs code 1 and Moments code 2; both take the URI path, with isWechat
        // becoming toFriend and isMoments becoming reportToMoment in the transaction.
        if (isWechat || isMoments) {
            if (isWechat) {
                LogCollect.logAppShare(1, scheme, "")
            } else {
                LogCollect.logAppShare(2, scheme, "")
            }
            val context = shareControl.rootView.context
            // The granted URI arrives in a callback, and the suspending transaction is then
            // launched in a scope obtained for the fragment.
            WXShareHelper.grantImageUriAsync(context, bitmap, Bitmap.CompressFormat.PNG, callback = { uri ->
                FragmentScopes.lifecycleScope(fragment).launch {
                    WxShareTransaction(uri, shareControl, isWechat, bitmap, isMoments).execute()
                }
            })
            return
        }
        if (isPrivateMessage) {
            LogCollect.logAppShare(3, scheme, "")
            shareControl.popupController.shareImage(fragment, bitmap, Bitmap.CompressFormat.PNG)
        } else if (isWeibo) {
            LogCollect.logAppShare(4, scheme, "")
            val albumIdToCheck = shareControl.albumId
            // Worked case: a null or blank albumId with weeklyListenSeconds of 0 or less shares
            // directly with mode 1 and returns; a blank albumId with 120 seconds, or any non-blank
            // albumId, falls through to shareToWeiboWeekly.
            if (albumIdToCheck.isNullOrBlank()) {
                val listenSeconds = shareControl.weeklyListenSeconds
                if (listenSeconds <= 0) {
                    shareControl.popupController.shareToWeibo(fragment, bitmap, 1)
                    return
                }
            }
            // These values are read into locals before launching, so the coroutine uses what they
            // held at click time; it is launched only while the fragment still has a context.
            val popupController = shareControl.popupController
            val albumId = shareControl.albumId
            val weeklySeconds = shareControl.weeklyListenSeconds
            if (fragment.context != null) {
                AppScope.appScope.launch {
                    shareToWeiboWeekly(weeklySeconds, popupController, fragment, bitmap, albumId, 1)
                }
            }
        } else if (isOther) {
            // Other apps log the same code 4 as Weibo.
            LogCollect.logAppShare(4, scheme, "")
            val context = shareControl.rootView.context
            ImageUtil.shareImage(context, bitmap, Bitmap.CompressFormat.PNG)
        } else if (isSaveToAlbum) {
            LogCollect.logAppShare(5, scheme, "")
            val context = shareControl.rootView.context
            val imageWorker = ImageWorker(context)
            imageWorker.setFormat(Bitmap.CompressFormat.PNG)
            // The name uses the current time in milliseconds, so saves in different milliseconds
            // get distinct names.
            imageWorker.setFileName("react_image_" + System.currentTimeMillis())
            imageWorker.setPermissionRequestCallback {
                ImageUtil.requestPermission(fragment, it)
            }
            imageWorker.setPermissionDenyCallback {
                ToastUtil.show("未获取权限")
            }
            imageWorker.setSuccessCallback {
                ToastUtil.show("保存成功")
            }
            imageWorker.setFailCallback {
                ToastUtil.show("保存失败")
            }
            // All callbacks are set before save, so permission requests, denial, success and
            // failure each reach the user.
            imageWorker.save(bitmap)
        }
    }

    override fun dismiss() {
        popupHolder.popup.dismiss()
    }
}
