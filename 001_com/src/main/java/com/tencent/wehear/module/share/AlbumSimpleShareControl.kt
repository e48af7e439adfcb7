/*
 * Shows a full-screen share panel for an album or track over rootView and turns each tapped share
 * option into an action. attachFragment builds an AlbumShareSimpleDialogView, wraps it in a
 * FullscreenShareDialog and wires a listener. On each tap the listener makes a fresh
 * AlbumShareHandler, fires the optional callbacks, runs that option's share path and then closes
 * the dialog. dialogView is set while the dialog is open and cleared by its dismiss listener.
 * dispatchEvent and destroy do nothing here.
 */
package com.tencent.wehear.module.share

import android.content.Intent
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import album.share.AlbumShareData
import album.share.AlbumShareUtils
import album.share.FullscreenShareDialog
import app.activity.LogTagOwner
import app.central.SchemeMatcher
import app.registry.CallbackRegistry
import app.scheme.SchemeUrls
import app.unlock.CardShareMenuItem
import app.unlock.MomentsShareOption
import app.unlock.OtherShareOption
import app.unlock.PrivateMessageShareOption
import app.unlock.WechatShareMenuItem
import app.unlock.WeiboShareOption
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.reactnative.WRRCTNativeEvent
import com.tencent.wehear.reactnative.event.RNJSEvent
import com.tencent.wehear.reactnative.sendRNJSEvent
import com.tencent.wehear.ui.dialog.AlbumShareSimpleDialogView
import com.tencent.wehear.ui.dialog.BaseShareDialogView
import com.tencent.wehear.util.WXShareHelper
import of.AppScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext
import com.qmuiteam.qmui.skin.QMUISkinManager

class AlbumSimpleShareControl(
    val popupController: ReactSharePopupController,
    val scope: CoroutineScope,
    val rootView: FrameLayout,
    val shareData: AlbumShareData,
    val isOwner: Boolean
) : ReactSharePopupController.ShareEventListener, LogTagOwner {

    /**
     * Optional hooks set by the owner, each skipped when null. shareCallback runs for every tap
     * before the option's own branch and receives the option class.
     */
    var shareCallback: ((WehearFragment, AlbumShareData, Any?) -> Unit)? = null
    var downloadCallback: ((WehearFragment, AlbumShareData, Boolean) -> Unit)? = null
    var copyLinkCallback: ((WehearFragment, AlbumShareData, Boolean) -> Unit)? = null
    var dialogView: AlbumShareSimpleDialogView? = null

    override fun attachFragment(fragment: WehearFragment) {
        // Opening the panel is skipped when the fragment is below STARTED, so nothing is shown and
        // dialogView keeps its previous value.
        if (fragment.lifecycle.currentState < Lifecycle.State.STARTED) {
            return
        }
        val view = AlbumShareSimpleDialogView(
            rootView.context,
            shareData.track != null,
            isOwner,
            shareData
        )
        dialogView = view
        val dialog = FullscreenShareDialog(rootView.context)
        dialog.skinManager = QMUISkinManager.defaultInstance(rootView.context)
        dialog.dimAmount = 0.0f
        dialog.onBlankClick = { }
        // Clearing the field on dismiss makes dialogView non-null only while the panel is on
        // screen.
        dialog.dismissListener = { dialogView = null }
        view.listener = (object : BaseShareDialogView.Listener {
            override fun onAction(shareItemClassName: Any?, p1: Any?) {
                // Checked again on each tap because a click can arrive after the fragment has
                // dropped below STARTED. In that case nothing runs and the dialog also stays open.
                if (fragment.lifecycle.currentState < Lifecycle.State.STARTED) {
                    return
                }
                shareCallback?.invoke(fragment, shareData, shareItemClassName)
                val handler = AlbumShareHandler(fragment.lifecycleScope, rootView.context, shareData, fragment.schemeInfo.scheme)
                // Only a Boolean true selects the track. Null or any other value means the album.
                val isTrack = p1 == true
                handler.trackSelected = isTrack
                sendRNJSEvent(WRRCTNativeEvent.createSharePanelClick())
                // Matches on the Class object passed by the view. A class not listed here does
                // nothing, but the dialog still closes below.
                when (shareItemClassName) {
                    WechatShareMenuItem::class.java -> handler.shareWebPageToWX(true)
                    MomentsShareOption::class.java -> handler.shareWebPageToWX(false)
                    CardShareMenuItem::class.java -> {
                        downloadCallback?.invoke(fragment, shareData, isTrack)
                    }
                    PrivateMessageShareOption::class.java -> {
                        // Register a callback under a fresh request id and open the friend selector with it
                        val requestCode = ++CallbackRegistry.nextRequestCode
                        // The registered handler launches the send in AppScope.appScope rather
                        // than the fragment's lifecycleScope, then returns false.
                        CallbackRegistry.handlers[requestCode] = { _, id ->
                            AppScope.appScope.launch {
                                AlbumSimpleShareSendSuspend(id, this@AlbumSimpleShareControl, fragment, isTrack)
                            }
                            false
                        }
                        val schemeUrl = SchemeUrls.create("selectFriend", false)
                        // The request code travels as the selectFriendAction parameter, so the
                        // selector can report back to the handler stored above under the same key.
                        schemeUrl.params["selectFriendAction"] = requestCode.toString()
                        schemeUrl.put("ps", "1")
                        GlobalContext.get().get<SchemeMatcher>().matches(schemeUrl.build())
                    }
                    WeiboShareOption::class.java -> {
                        copyLinkCallback?.invoke(fragment, shareData, isTrack)
                    }
                    OtherShareOption::class.java -> {
                        // The text type is 2 when the track is selected and 1 otherwise. The text
                        // and the link are joined by a single newline to form the body passed to
                        // the chooser.
                        val info = AlbumShareUtils.buildShareText(handler.shareData, if (handler.isTrackSelected()) 2 else 1, OtherShareOption::class.java)
                        val url = AlbumShareUtils.buildShareUrl(handler.shareData, handler.isTrackSelected())
                        val subject = "$info\n$url"
                        handler.context.startActivity(
                            Intent.createChooser(
                                WXShareHelper.createShareIntent(handler.context, subject, null), "分享")
                        )
                        LogCollect.logAppShare(4, handler.scene, handler.buildShareParams())
                    }
                }
                // Reached after every tap that passed the lifecycle check, so the panel closes
                // whichever option ran, or if none matched.
                dialog.dialog.dismiss()
            }
            override fun dismiss() {
                dialog.dialog.dismiss()
            }
        })
        val layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT)
        // Zero is ConstraintLayout's parent id. With MATCH_CONSTRAINT on both axes, the view is
        // pinned to all four parent edges and fills the dialog.
        layoutParams.leftToLeft = 0
        layoutParams.rightToRight = 0
        layoutParams.topToTop = 0
        layoutParams.bottomToBottom = 0
        dialog.addItem(view, layoutParams)
        dialog.attachTo(rootView)
    }

    override fun dispatchEvent(rnEvent: RNJSEvent) {}

    override fun destroy() {}
}
