/*
 * Routes the user's pick in an image share dialog to one target: WeChat chat or timeline, an
 * in-app share, the system chooser, or saving to the album. Each branch first logs the pick with
 * the key and value given at construction, then hands the bitmap on. The image popup held by the
 * share action is dismissed both when a pick arrives and when the dialog itself is dismissed.
 */
package com.tencent.wehear.module.share

import android.graphics.Bitmap
import androidx.lifecycle.Lifecycle
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.core.report.LogCollect
import android.content.Intent
import app.image.ImageUtil
import app.image.ImageWorker
import com.tencent.wehear.ui.dialog.BaseShareDialogView
import app.unlock.PrivateMessageShareOption
import app.unlock.OtherShareOption
import app.unlock.SaveToAlbumItem
import com.tencent.wehear.ui.dialog.TrackSttShareDialog
import app.unlock.WechatShareMenuItem
import app.unlock.MomentsShareOption
import com.tencent.wehear.util.WXShareHelper
import com.tencent.wehear.module.share.ShareLogAction

class ShareActionCallback internal constructor(val dialog: TrackSttShareDialog, val action: ShareAction, val fragment: WehearFragment, val logKey: String, val logValue: String, val logExtra: String) : BaseShareDialogView.Listener {
    /**
     * The type is compared with class objects of the menu items, not with instances, so it must be
     * a Class to match any branch. An unmatched type shares nothing.
     */
    override fun onAction(type: Any?, data: Any?) {
        val popup = action.imagePopup
        // Dismissing first means the popup closes even when the fragment is no longer started and
        // nothing is shared.
        popup?.dismiss()
        val currentState = fragment.lifecycle.currentState
        // Sharing starts activities or requests permissions through the fragment, so it only runs
        // when the fragment is at least STARTED; otherwise the pick is dropped.
        if (currentState.isAtLeast(Lifecycle.State.STARTED)) {
            // Because run is inline, each return inside it leaves onAction itself, so a null or
            // non-Bitmap payload ends the call without sharing or logging.
            run {
                if (data == null) {
                    return
                }
                if (data !is Bitmap) {
                    return
                }
                val saveLocal = type == SaveToAlbumItem::class.java
                val wxShareDialog = type == WechatShareMenuItem::class.java
                val shareDialog = type == OtherShareOption::class.java
                val wxTimelineShareDialog = type == MomentsShareOption::class.java
                val inAppShareDialog = type == PrivateMessageShareOption::class.java
                when {
                    // Chat and timeline share one WeChat call; the result listener gets both flags
                    // to tell them apart.
                    wxShareDialog || wxTimelineShareDialog -> {
                        if (wxShareDialog) {
                            LogCollect.logAppShare(ShareLogAction.share_to_wx_chat, logKey, logValue)
                        } else {
                            LogCollect.logAppShare(ShareLogAction.share_to_wx_timeline, logKey, logValue)
                        }
                        WXShareHelper.shareBitmap(dialog.context, data, WxShareResultListener(this, wxShareDialog, data, wxTimelineShareDialog))
                    }
                    inAppShareDialog -> {
                        LogCollect.logAppShare(ShareLogAction.share_in_app, logKey, logValue)
                        action.shareImage(fragment, data)
                    }
                    shareDialog -> {
                        LogCollect.logAppShare(ShareLogAction.share_to_other, logKey, logValue)
                        // Wraps the share intent for the bitmap in a system chooser with no title.
                        fragment.startActivity(Intent.createChooser(WXShareHelper.createShareIntent(dialog.context, "", data), null))
                    }
                    saveLocal -> {
                        LogCollect.logAppShare(ShareLogAction.share_to_save_local, logKey, logValue)
                        // Each saved file gets a name built from the current time in milliseconds.
                        ImageWorker(dialog.context).apply {
                            setFileName("album_" + System.currentTimeMillis())
                            // Permission requests are routed through the fragment; the success,
                            // failure and denial callbacks do nothing.
                            setPermissionRequestCallback {
                                ImageUtil.requestPermission(fragment, it)
                            }
                            setSuccessCallback { }
                            setFailCallback { }
                            setPermissionDenyCallback { }
                            save(data)
                        }
                    }
                }
            }
        }
    }

    /**
     * Closes the same popup as onAction, so closing the dialog also closes the image popup.
     */
    override fun dismiss() {
        val popup = action.imagePopup
        popup?.dismiss()
    }
}
