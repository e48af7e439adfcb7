/*
 * Runs an album or single-track share popup whose preview images are captured from React Native
 * root views added through addReactRootView. attachFragment creates one React view for the album
 * and, when shareData has a track, a second one for the track, then builds the dialog view inside
 * a fullscreen popup attached to rootView. Each React view starts in the background once the React
 * context resolves and the bundle loads, using props built by buildShareBundle. When JS reports
 * "ShareAlbumAsImageReady" for a view's app id, dispatchEvent marks that view started and captures
 * bitmaps of every started view for the dialog or for onImagesReady. destroy unmounts both views
 * and clears the callback.
 */
package com.tencent.wehear.module.share

import album.share.AlbumShareData
import album.share.AlbumShareDialogListener
import album.share.FullscreenShareDialog
import album.share.ReactViewHolder
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import app.central.AccountManager
import app.central.AppLoggers
import app.jsonmodel.AppJson
import app.reactnative.wizard.toReadableMap
import capture.captureBitmap
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.reactnative.Constants
import com.tencent.wehear.reactnative.component.RNAppIdInc
import com.tencent.wehear.reactnative.event.RNJSEvent
import com.tencent.wehear.ui.dialog.AlbumShareDialogView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch
import kotlinx.serialization.json.encodeToJsonElement
import org.koin.core.context.GlobalContext
import com.qmuiteam.qmui.skin.QMUISkinManager

// 专辑分享，或者单集分享
internal abstract class AlbumBaseReactShareControl(
    popupController: ReactSharePopupController,
    scope: CoroutineScope,
    reactContextDeferred: Deferred<ReactContext>,
    rootView: FrameLayout,
    internal val shareData: AlbumShareData,
    internal var allowSave: Boolean,
) : BaseReactShareControl(popupController, scope, reactContextDeferred, rootView) {

    /**
     * Koin lazy injection; it is first read in buildShareBundle for the current user and login
     * state.
     */
    private val shareStateLazy = GlobalContext.get().inject<AccountManager>()
    /**
     * Created once; the null check in attachFragment keeps repeated attaches from making a second
     * album view.
     */
    protected var albumReactApp: ReactViewHolder? = null
    /**
     * Stays null unless shareData.track is non-null.
     */
    private var trackReactApp: ReactViewHolder? = null

    private var shareDialogView: AlbumShareDialogView? = null
    private var sharePopup: FullscreenShareDialog? = null
    /**
     * When set, the dialog view is built with useBottomSheet false, and the popup is dismissed
     * after the callback receives images.
     */
    var onImagesReady: ((List<Bitmap>) -> Unit)? = null

    /** Track sharing (entry type 2) when the share data carries a track, else album sharing. */
    internal val useAlternateShareType: Boolean
        get() = shareData.track != null

    override fun attachFragment(fragment: WehearFragment) {
        // Builds nothing if the fragment is not at least STARTED.
        if (!fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            return
        }
        if (albumReactApp == null) {
            albumReactApp = createReactApp(false)
        }
        if (shareData.track != null && trackReactApp == null) {
            trackReactApp = createReactApp(true)
        }
        // The dialog view and the popup are rebuilt on every attach. With a track, both tabs are
        // on and defaultIndex is 1; without one, both tabs are off and the index is 0.
        shareDialogView = AlbumShareDialogView(
            context = rootView.context,
            hasAlbumTab = shareData.track != null,
            hasEpisodeTab = shareData.track != null,
            contentType = if (this.allowSave) "image" else null,
            defaultIndex = if (shareData.track != null) 1 else 0,
            useBottomSheet = this.onImagesReady == null
        )
        sharePopup = FullscreenShareDialog(rootView.context).apply {
            skinManager = QMUISkinManager.defaultInstance(rootView.context)
            // A zero dim amount leaves the content behind the popup undimmed.
            this.dimAmount = 0f
            onViewAttachedListener = {
            }
        }

        (this@AlbumBaseReactShareControl).let {
            // Example: a track share of a subscribed album gives shareSelect=1 and isSubscribed=1.
            // Without a track, shareSelect=0 and trackId is empty.
            shareDialogView?.listener = (AlbumShareDialogListener(
                dialog = sharePopup!!,
                fragment = fragment,
                entrance = "shareType=1&shareSelect=${if (it.shareData.track != null) 1 else 0}&albumId=${it.shareData.album.info.albumId}&trackId=${it.shareData.track?.info?.trackId ?: ""}&isSubscribed=${if (it.shareData.album.infoExtra?.isSubscribed == true) 1 else 0}&entrance=${it.shareData.entrance}",
                control = it
            ))
        }
        shareDialogView?.let {
            sharePopup?.addItem(
                // new view
                it,

                ConstraintLayout.LayoutParams(0, 0).apply {
                    topToTop = 0
                    leftToLeft = 0
                    rightToRight = 0
                    bottomToBottom = 0
                }
            )
        }
        sharePopup?.attachTo(rootView)
        // Shows previews at once if a view already reported ready before this attach; otherwise
        // images arrive later through dispatchEvent.
        collectBitmaps().let {
            if (it.isNotEmpty()) {
                shareDialogView?.showShareImages(it)
            }
        }
    }

    override fun dispatchEvent(rnEvent: RNJSEvent) {
        // Only ShareAlbumAsImageReady is handled; any other event name does nothing.
        when (rnEvent.eventName) {
            "ShareAlbumAsImageReady" -> {
                // The app id shows which React view finished. An id matching neither view changes
                // no flag, but bitmaps are still recollected.
                if (rnEvent.rnAppId == albumReactApp?.appId) {
                    // partially is ready
                    albumReactApp?.started = true
                }
                if (rnEvent.rnAppId == trackReactApp?.appId) {
                    // partially is ready
                    trackReactApp?.started = true
                }
                // Every started view is captured on each event. With a track, the list grows from
                // one image to two as the second view reports ready.
                collectBitmaps().let {
                    if (it.isNotEmpty()) {
                        shareDialogView?.showShareImages(it)
                    }
                    // The callback runs even when the list is empty, and the popup is then
                    // dismissed.
                    onImagesReady?.let { callback ->
                        callback(it)
                        if (sharePopup != null) {
                            sharePopup!!.dialog.dismiss()
                        }
                    }
                }
            }
        }
    }

    override fun destroy() {
        albumReactApp?.let {
            // Each React app is unmounted before its root view is removed from the container.
            it.rootView.unmountReactApplication()
            this.rootView.removeView(it.rootView)
        }
        trackReactApp?.let {
            it.rootView.unmountReactApplication()
            this.rootView.removeView(it.rootView)
        }
        // Cleared so later ready events no longer deliver images or dismiss the popup.
        onImagesReady = null
    }

    /**
     * Returns the holder at once, with started false; the React app starts later in scope, after
     * the context is awaited.
     */
    private fun createReactApp(isTrack: Boolean): ReactViewHolder {
        val rootView = addReactRootView(
            adaptHeight = false,
        )
        // A new id for each view, later compared with rnEvent.rnAppId in dispatchEvent.
        val appId = RNAppIdInc.inc()
        scope.launch {
            val reactContext = reactContextDeferred.await()
            val isLoadSuccess = loadBundle(reactContext, Constants.RNShareAlbumAsImage)
            // Skips the start if the bundle failed to load or the root view already has an
            // instance manager.
            if (isLoadSuccess && rootView.reactInstanceManager == null) {
                try {
                    rootView.startReactApplication(
                        reactNativeHost.reactInstanceManager,
                        Constants.RNShareAlbumAsImage.moduleName,
                        buildShareBundle(this@AlbumBaseReactShareControl, isTrack, appId)
                    )
                    rootView.requestLayout()
                } catch (e: Throwable) {
                    // Errors are only logged; the holder's started flag stays false unless a ready
                    // event names its id.
                    AppLoggers.get().e(TAG, "start react error: $e")
                }
            }
        }
        return ReactViewHolder(
            rootView = rootView,
            appId =  appId,
            started = false,
        )
    }

    /**
     * The album bitmap comes first, then the track bitmap. Views not yet started, or whose capture
     * returns null, are left out.
     */
    private fun collectBitmaps(): MutableList<Bitmap> {
        val images = mutableListOf<Bitmap>()
        val albumReact = albumReactApp
        val trackReact = trackReactApp
        if (albumReact != null && albumReact.started) {
            val albumBmp = albumReact.rootView.captureBitmap()
            if (albumBmp != null) {
                images.add(albumBmp)
            }
        }
        if (trackReact != null && trackReact.started) {
            val trackBmp = trackReact.rootView.captureBitmap()
            if (trackBmp != null) {
                images.add(trackBmp)
            }
        }
        return images
    }

    companion object {
        private fun buildShareBundle(control: AlbumBaseReactShareControl, isTrack: Boolean, appId: Int): Bundle {
            // Base init props are stamped with the view's app id, the same id that dispatchEvent
            // matches.
            val bundle = control.createInitProps().ensureAppId(appId).buildBundle()
            val userInfo = control.shareStateLazy.value.currentUser.value
            bundle.putBundle("albumInfo", Arguments.toBundle(AppJson.json.encodeToJsonElement(control.shareData.album.info).toReadableMap()))
            // A missing album extra or user passes null into Arguments.toBundle.
            bundle.putBundle("albumExtra", Arguments.toBundle(control.shareData.album.infoExtra?.let { AppJson.json.encodeToJsonElement(it).toReadableMap() }))
            bundle.putBundle("userInfo", Arguments.toBundle(userInfo?.let { AppJson.json.encodeToJsonElement(it).toReadableMap() }))
            // showAvatar is true only when no one is logged in.
            bundle.putBoolean("showAvatar", control.shareStateLazy.value.isLoggedIn().not())
            bundle.putString("contentType", if (isTrack) "track" else "album")
            bundle.putString("shareContext", "image")
            val track = control.shareData.track
            // Track props and the track QR code go only to the track view. The album view, or any
            // share without a track, gets the album QR code.
            if (track != null && isTrack) {
                val trackBundle = Arguments.toBundle(AppJson.json.encodeToJsonElement(track.info).toReadableMap())
                val trackInfoExtra = track.infoExtra
                if (trackInfoExtra != null) {
                    trackBundle?.putBundle("extra", Arguments.toBundle(AppJson.json.encodeToJsonElement(trackInfoExtra).toReadableMap()))
                } else {
                    AppLoggers.get().w(control.TAG, "Share track extra is null")
                }
                bundle.putBundle("trackInfo", trackBundle)
                val qrCodeFile = control.popupController.getTrackQrFile(control.shareData.album.info.albumId, track.info.trackId)
                // The QR path key is set only when the file exists; otherwise the bundle has no
                // qrcodeFilePath.
                if (qrCodeFile != null && qrCodeFile.exists()) {
                    bundle.putString("qrcodeFilePath", Uri.fromFile(qrCodeFile).toString())
                }
            } else {
                val qrcodeFile = control.popupController.getAlbumQrFile(control.shareData.album.info.albumId)
                if (qrcodeFile != null && qrcodeFile.exists()) {
                    bundle.putString("qrcodeFilePath", Uri.fromFile(qrcodeFile).toString())
                }
            }
            return bundle
        }
    }
}
