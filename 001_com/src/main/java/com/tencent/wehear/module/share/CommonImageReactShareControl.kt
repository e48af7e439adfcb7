/*
 * Shows a share dialog whose preview image is captured from a React Native page rendered
 * off-screen. attachFragment reads the module, bundle and style from props, creates and starts the
 * hidden React root view once, and opens a fullscreen dialog on each call. dispatchEvent handles
 * the page's SharePageAsImageReady event by resizing the root view to the reported image size,
 * then capturing it into the dialog through refreshShareBitmap. destroy unmounts the view.
 */
package com.tencent.wehear.module.share

import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableMap
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.reactnative.component.RNAppIdInc
import com.tencent.wehear.reactnative.event.RNJSEvent
import com.tencent.wehear.reactnative.ext.getIntSafe
import com.tencent.wehear.reactnative.ext.getMapSafe
import com.tencent.wehear.reactnative.ext.getStringSafe
import com.tencent.wehear.service.MineService
import com.tencent.wehear.ui.dialog.ReactShareDialogView
import of.AppScope
import app.cache.appScope
import com.qmuiteam.qmui.kotlin.dip
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.unlock.CardShareMenuItem
import app.unlock.MomentsShareOption
import app.unlock.PrivateMessageShareOption
import app.unlock.SaveToAlbumItem
import app.unlock.WechatShareMenuItem
import app.unlock.WeiboShareOption
import album.share.FullscreenShareDialog
import album.share.ReactViewHolder
import album.share.ShareDialogItemListener
import album.share.CommonImageInitApp
import com.qmuiteam.qmui.skin.QMUISkinManager
import app.actions.DisplayTarget
import capture.ViewBitmaps

abstract class CommonImageReactShareControl(
    controller: ReactSharePopupController,
    scope: CoroutineScope,
    reactContextDeferred: Deferred<ReactContext>,
    rootView: FrameLayout,
    props: ReadableMap
) : BaseReactShareControl(controller, scope, reactContextDeferred, rootView) {

    /**
     * All configuration lives under props.data. When it is absent, the fields below fall back to
     * empty or null and attachFragment returns without showing anything.
     */
    private val data: ReadableMap? = props.getMapSafe("data")

    internal val moduleName: String =
        data?.getStringSafe("moduleName") ?: ""

    private val scene: String =
        data?.getStringSafe("scene") ?: ""

    /**
     * Any ".bundle" is stripped and one suffix is re-added, so "card" and "card.bundle" both
     * become "card.bundle".
     */
    internal val bundleName: String =
        (data?.getStringSafe("bundleName") ?: "")
            .replace(".bundle", "") + ".bundle"

    internal val shareInitialProperties = data?.getMapSafe("shareInitialProperties")

    protected val styleManager: ReadableMap? = data?.getMapSafe("styleManager")

    /**
     * Set from the ready event's data map; hints and albumId feed the log reports below.
     */
    private var hints: String? = null

    internal var albumId: String? = null

    internal var weeklyListenSeconds: Long = 0L

    /**
     * Built once by attachFragment. Its started flag is set by the matching ready event and gates
     * bitmap capture.
     */
    var reactRootState: ReactViewHolder? = null

    /**
     * Cleared when the dialog is dismissed, so a later capture finds no view and is dropped.
     */
    var shareDialogView: ReactShareDialogView? = null

    internal val mineService = appScope.get<MineService>()

    override fun attachFragment(fragment: WehearFragment) {
        // Returns early unless the fragment is at least STARTED, so nothing is shown in the
        // CREATED or DESTROYED states.
        if (!fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            return
        }
        if (data == null || bundleName.isBlank() || moduleName.isBlank()) {
            return
        }
        val styleManager = styleManager
        // The React root view is built only on the first attach. Later attaches reuse it but still
        // get a new dialog.
        if (reactRootState == null) {
            val width: Int = styleManager?.getIntSafe("width", 375) ?: 375
            val height: Int = styleManager?.getIntSafe("height", 591) ?: 591
            val reactRootView = addReactRootView(false, width, height)
            // A fresh app id lets dispatchEvent ignore ready events from other React roots.
            val rnAppId = RNAppIdInc.inc()
            scope.launch {
                CommonImageInitApp(this@CommonImageReactShareControl, reactRootView, rnAppId)
            }
            reactRootState = ReactViewHolder(reactRootView, rnAppId, false)
        }

        val corner: Int = styleManager?.getIntSafe("borderRadius", 0) ?: 0
        val shareDialogView = ReactShareDialogView(rootView.context, corner)
        this.shareDialogView = shareDialogView

        val shareDialog = FullscreenShareDialog(rootView.context)
        shareDialog.skinManager = QMUISkinManager.defaultInstance(rootView.context)
        shareDialog.dimAmount = 0F
        shareDialog.displayTarget = DisplayTarget.DEFAULT
        shareDialog.dismissListener = {
            this.shareDialogView = null
        }
        // The cast requires this instance to be a ReactImageReactShareControl; any other subclass
        // throws ClassCastException here.
        shareDialogView.listener = (
            ShareDialogItemListener(shareDialog, fragment, "", this as ReactImageReactShareControl)
        )

        // Click reporting is wired only when a scene is given. Each item class maps to an action
        // name, and unknown items report share_other.
        if (scene.isNotEmpty()) {
            shareDialogView.itemLogCollector = {
                val action = when (it) {
                    WechatShareMenuItem::class.java -> "share_wechat_friends"
                    MomentsShareOption::class.java -> "share_wechat_moments"
                    WeiboShareOption::class.java -> "share_weibo"
                    SaveToAlbumItem::class.java -> "save_pic"
                    CardShareMenuItem::class.java -> "share_cards"
                    PrivateMessageShareOption::class.java -> "message_friends"
                    else -> "share_other"
                }
                LogCollect.logCommonReport(
                    scene,
                    action,
                    "",
                    "click",
                    0L,
                    hints ?: "",
                    "",
                    albumId ?: "",
                    "",
                    "",
                    ""
                )
            }
        }

        // Zero size with all four edges tied to the parent makes the view fill the dialog.
        val params = ConstraintLayout.LayoutParams(0, 0)
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
        shareDialog.addItem(shareDialogView, params)

        shareDialog.attachTo(rootView)

        // Shows the preview at once if the page already reported ready on an earlier attach.
        refreshShareBitmap()
    }

    /**
     * The last handled event. An event equal to it is ignored, so a repeated ready signal is
     * processed once.
     */
    private var lastRnEvent: RNJSEvent? = null

    override fun dispatchEvent(rnEvent: RNJSEvent) {
        if (lastRnEvent != rnEvent && rnEvent.eventName == "SharePageAsImageReady") {
            lastRnEvent = rnEvent
            val reactRootState = reactRootState
            // Only events carrying this control's own app id update state; other ready events
            // still trigger the delayed refresh below.
            if (reactRootState != null && rnEvent.rnAppId == reactRootState.appId) {
                reactRootState.started = true

                val imageWidth = rnEvent.params.getIntSafe("imageWidth", 0)
                val imageHeight = rnEvent.params.getIntSafe("imageHeight", 0)

                hints = rnEvent.params.getMapSafe("data")?.getStringSafe("hints")
                albumId = rnEvent.params.getMapSafe("data")?.getStringSafe("albumId") ?: ""
                weeklyListenSeconds = rnEvent.params.getMapSafe("data")?.getIntSafe("weeklyListenSeconds", 0)?.toLong() ?: 0L

                // For example, imageWidth 300 and imageHeight 500 re-add the view at index 0 sized
                // dip(300) x dip(500). A missing or zero value keeps the earlier size.
                if (imageHeight > 0 && imageWidth > 0) {
                    rootView.removeView(reactRootState.rootView)
                    rootView.addView(
                        reactRootState.rootView,
                        0,
                        FrameLayout.LayoutParams(
                            rootView.dip(imageWidth),
                            rootView.dip(imageHeight)
                        )
                    )
                    reactRootState.rootView.requestLayout()
                }
                if (scene.isNotEmpty()) {
                    LogCollect.logEnterAction("popup", "popupType=summary_share&${hints ?: ""}")
                }
            }

            // Runs on AppScope, not scope. The 50 ms wait leaves time for the layout requested
            // above before the capture.
            AppScope.launch {
                delay(50)
                refreshShareBitmap()
            }
        }
    }

    override fun destroy() {
        // Unmounts the React app and detaches its view; reactRootState itself stays set.
        reactRootState?.let {
            it.rootView.unmountReactApplication()
            rootView.removeView(it.rootView)
        }
    }

    private fun refreshShareBitmap() {
        val reactRootState = reactRootState
        // Captures only after the page has reported ready. A null bitmap or no open dialog leaves
        // the preview unchanged.
        if (reactRootState?.started == true) {
            val bitmap = ViewBitmaps.capture(reactRootState.rootView)
            if (bitmap != null) {
                shareDialogView?.showShareImages(listOf(bitmap))
            }
        }
    }

}
