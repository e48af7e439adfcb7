/*
 * Shows a share panel whose preview image is drawn by a React Native view and hands the captured
 * bitmap to one of several share targets. attachFragment creates the React root view once, starts
 * its app under a fresh app id, and opens a TrackSttShareDialog inside a FullscreenShareDialog.
 * The preview stays on its loading view until dispatchEvent receives the ready event for that app
 * id; this marks the holder started and lets updateShareImage capture the React view into the
 * dialog. Each share tap closes the popup, logs the target and passes the bitmap to the matching
 * share path. destroy unmounts the React app and removes its view, and buildShareBundle builds the
 * React app's initial props from album, track, user and text data.
 */
package com.tencent.wehear.module.share

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import album.share.AlbumShareData
import album.share.AlbumTrackTextInitApp
import album.share.FullscreenShareDialog
import album.share.ReactViewHolder
import app.image.ImageUtil
import app.image.ImageWorker
import app.jsonmodel.AppJson
import app.unlock.MomentsShareOption
import app.unlock.OtherShareOption
import app.unlock.PrivateMessageShareOption
import app.unlock.SaveToAlbumItem
import app.unlock.WechatShareMenuItem
import app.unlock.WeiboShareOption
import app.reactnative.wizard.JsonBridge.toReadableMap
import capture.ViewBitmaps
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.reactnative.component.RNAppIdInc
import com.tencent.wehear.reactnative.event.RNJSEvent
import com.tencent.wehear.ui.dialog.BaseShareDialogView
import com.tencent.wehear.ui.dialog.TrackSttShareDialog
import com.tencent.wehear.util.WXShareHelper
import com.tencent.weread.ds.hear.user.UserTO
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch
import kotlinx.serialization.json.encodeToJsonElement
import com.qmuiteam.qmui.skin.QMUISkinManager
import app.recorder.ToastUtil.showToast

class AlbumTrackTextReactShareControl(
    controller: ReactSharePopupController,
    scope: CoroutineScope,
    reactContent: Deferred<ReactContext>,
    rootView: FrameLayout,
    val shareData: AlbumShareData,
    val content: String,
) : BaseReactShareControl(controller, scope, reactContent, rootView) {

    /**
     * Non-null only while the dialog is open. Its dismiss listener clears it, so updateShareImage
     * never writes into a closed dialog.
     */
    var shareDialog: TrackSttShareDialog? = null
    /**
     * Created on the first attach and kept across later attaches, so the React view and its app id
     * are reused.
     */
    var reactHolder: ReactViewHolder? = null

    override fun attachFragment(fragment: WehearFragment) {
        if (fragment.lifecycle.currentState < Lifecycle.State.STARTED) {
            return
        }
        if (reactHolder == null) {
            val view = addReactRootView(true)
            val appId = RNAppIdInc.inc()
            // The app starts asynchronously in scope. The holder begins as not started, and only
            // dispatchEvent sets it started.
            scope.launch {
                AlbumTrackTextInitApp(this@AlbumTrackTextReactShareControl, view, appId)
            }
            reactHolder = ReactViewHolder(view, appId, false)
        }
        val dialog = TrackSttShareDialog(rootView.context)
        shareDialog = dialog
        val controller = FullscreenShareDialog(rootView.context)
            .apply {
                skinManager = QMUISkinManager.defaultInstance(rootView.context)
                dimAmount = 0.0f
                onBlankClick = { }
                dismissListener = { shareDialog = null }
            }
        // Builds the query string used for share logging. With no track, trackId is empty: albumId
        // 7, unsubscribed, gives "...albumId=7&trackId=&isSubscribed=0&entrance=...".
        val trackId = shareData.track?.info?.trackId ?: ""
        val albumId = shareData.album.info.albumId
        val isSubscribed = if (shareData.album.infoExtra?.isSubscribed == true) 1 else 0
        val entrance = shareData.entrance
        val trackUri = "shareType=1&shareSelect=3&albumId=$albumId&trackId=$trackId&isSubscribed=$isSubscribed&entrance=$entrance"
        val scheme = fragment.schemeInfo.scheme
        dialog.listener = (object : BaseShareDialogView.Listener {
            override fun onAction(p0: Any?, p1: Any?) {
                // Closed first, so every tap dismisses the popup even when the fragment has
                // stopped or no bitmap is present.
                controller.popup.dismiss()
                if (fragment.lifecycle.currentState < Lifecycle.State.STARTED) {
                    return
                }
                // The second argument must be the rendered Bitmap. Null or any other type ends the
                // action without sharing.
                val bitmap = p1 ?: return
                if (bitmap !is Bitmap) {
                    return
                }
                val isSaveToAlbum = p0 == SaveToAlbumItem::class.java
                val isWechat = p0 == WechatShareMenuItem::class.java
                val isOtherShareOption = p0 == OtherShareOption::class.java
                val isCircle = p0 == MomentsShareOption::class.java
                val isWeibo = p0 == WeiboShareOption::class.java
                val isPrivateMessage = p0 == PrivateMessageShareOption::class.java
                // Each flag compares p0 with a different class, so at most one is true. An
                // unlisted class shares nothing.
                when {
                    isWechat || isCircle -> {
                        if (isWechat) {
                            LogCollect.logAppShare(1, scheme, trackUri)
                        } else {
                            LogCollect.logAppShare(2, scheme, trackUri)
                        }
                        // The share waits for grantImageUriAsync's callback. It then runs in the
                        // fragment's lifecycleScope with the callback result, the
                        // WeChat-or-Moments flag and the original bitmap.
                        WXShareHelper.grantImageUriAsync(
                            rootView.context,
                            bitmap,
                            callback = {
                                fragment.lifecycleScope.launch {
                                    AlbumTrackTextReactShareSuspend(
                                        it,
                                        this@AlbumTrackTextReactShareControl,
                                        isWechat,
                                        p1
                                    )
                                }
                            }
                        )
                    }
                    isPrivateMessage -> {
                        LogCollect.logAppShare(3, scheme, trackUri)
                        popupController.shareImage(
                            fragment,
                            bitmap,
                            Bitmap.CompressFormat.JPEG
                        )
                    }
                    isOtherShareOption -> {
                        LogCollect.logAppShare(4, scheme, trackUri)
                        ImageUtil.shareImage(rootView.context, bitmap, Bitmap.CompressFormat.JPEG)
                    }
                    isSaveToAlbum -> {
                        LogCollect.logAppShare(5, scheme, trackUri)
                        ImageWorker(rootView.context).apply {
                            // A millisecond timestamp gives each save its own file name, unless
                            // two saves fall in the same millisecond.
                            setFileName("album_${System.currentTimeMillis()}")
                            // Permission is requested through the fragment. Denial, success and
                            // failure each only show a toast.
                            setPermissionRequestCallback { ImageUtil.requestPermission(fragment, it) }
                            setPermissionDenyCallback {
                                showToast("未获取权限")
                            }
                            setSuccessCallback { showToast("保存成功") }
                            setFailCallback { showToast("保存失败") }
                            save(bitmap)
                        }
                    }
                    isWeibo -> {
                        LogCollect.logAppShare(7, scheme, trackUri)
                        popupController.shareToWeibo(
                            fragment,
                            bitmap,
                            3
                        )
                    }
                }
            }

            override fun dismiss() {
                controller.popup.dismiss()
            }
        })
        val params = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
        )
        params.leftToLeft = 0
        params.rightToRight = 0
        params.topToTop = 0
        params.bottomToBottom = 0
        controller.addItem(dialog, params)
        controller.attachTo(rootView)
        
        // Fills the preview at once when a reused React view has already reported ready. Otherwise
        // it returns, and the later ready event fills the preview.
        updateShareImage()
    }

    override fun dispatchEvent(rnEvent: RNJSEvent){
        if (rnEvent.eventName == "ShareAlbumAsImageReady") {
            // Only the event carrying this control's app id marks the holder started. The refresh
            // below runs for any ready event but returns while the holder is not started.
            if (reactHolder != null && rnEvent.rnAppId == reactHolder?.appId) {
                reactHolder?.started = true
            }
            updateShareImage()
        }
    }

    override fun destroy() {
        // Inside run, rootView is the holder's React view. The qualified this refers to the
        // control's FrameLayout that the React view was added to.
        reactHolder?.run {
            rootView.unmountReactApplication()
            this@AlbumTrackTextReactShareControl.rootView.removeView(rootView)
        }
    }

    /**
     * Needs a holder that is started, a successful capture and an open dialog. If the capture
     * fails, the loading view keeps running. Called from both attach and the ready event, so
     * whichever comes last fills the preview.
     */
    fun updateShareImage() {
        val holder = reactHolder ?: return
        if (!holder.started) return
        val bitmap = ViewBitmaps.capture(holder.rootView) ?: return
        shareDialog?.run {
            this.shareBitmap = bitmap
            shareImageView.setImageBitmap(bitmap)
            loadingView.stop()
            loadingView.visibility = View.GONE
        }
    }

    companion object {
        fun buildShareBundle(control: AlbumTrackTextReactShareControl, appId: Int): Bundle {
            // The current user may be null. The nullable cast keeps null rather than failing.
            val userTO = control.popupController.getShareInfoService().currentUser.value as UserTO?
            val albumTO = control.shareData.album.info
            val trackTO = control.shareData.track?.info
            // Starts from the base init props stamped with this app id, then adds the data the
            // React app renders. The album extra and track maps are null when absent.
            return control.createInitProps()
                .ensureAppId(appId)
                .buildBundle()
                .apply {
                    putBundle("albumInfo", Arguments.toBundle(toReadableMap(AppJson.json.encodeToJsonElement(albumTO))))
                    putBundle("albumExtra", Arguments.toBundle(control.shareData.album.infoExtra?.let { toReadableMap(AppJson.json.encodeToJsonElement(it)) }))
                    putBundle("trackInfo", Arguments.toBundle(trackTO?.let { toReadableMap(AppJson.json.encodeToJsonElement(it)) }))
                    putBundle("userInfo", Arguments.toBundle(toReadableMap(AppJson.json.encodeToJsonElement(userTO))))
                    // showAvatar is true exactly when isAvatarHidden returns false.
                    putBoolean("showAvatar", !control.popupController.getShareInfoService().isAvatarHidden())
                    putString("contentType", "text")
                    putString("content", control.content)
                    // The QR code path is added only when a track exists, a file is returned and
                    // that file exists on disk. It is stored as a file URI string.
                    control.shareData.track?.let {
                        control.popupController.getTrackQrFile(control.shareData.album.info.albumId, it.info.trackId)?.run {
                            if (exists()) {
                                putString("qrcodeFilePath", Uri.fromFile(this).toString())
                            }
                        }
                    }
                }
        }
    }
}
