/*
 * Builds and shows the album and track share sheets. It renders the share cards in hidden React
 * Native root views, captures them as bitmaps and hands them to the visible sheet. A show method
 * first creates the hidden views and waits for the host to report a React context. It then loads
 * the share bundle and starts one React app per view, with launch properties built from the share
 * data and any cached QR code file. A view is marked ready when a "ShareAlbumAsImageReady" event
 * with its app id arrives, and the event bus is subscribed only between start and stop. When every
 * view in a list is ready, the bitmaps are captured and pushed into the open sheet; sending to a
 * friend goes through confirmation sheets and the chat service.
 */
package com.tencent.wehear.module.share

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableMap
import com.qmuiteam.qmui.widget.popup.QMUIFullScreenPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import com.tencent.wehear.arch.WehearFragment
import app.registry.CallbackRegistry
import app.bus.EventBus
import app.central.AccountManager
import app.central.SchemeMatcher
import app.cache.koinScope
import app.activity.LogTagOwner
import app.image.ImageUtil
import app.image.ImageWorker
import app.recorder.ToastUtil.showToast
import com.tencent.wehear.reactnative.Constants
import com.tencent.wehear.reactnative.WHReactNativeHost
import com.tencent.wehear.reactnative.component.RNAppIdInc
import com.tencent.wehear.reactnative.component.WHReactRootView
import com.tencent.wehear.reactnative.event.RNJSEvent
import com.tencent.wehear.reactnative.ext.toWritableMap
import com.tencent.wehear.reactnative.fragments.InitProps
import app.scheme.SchemeUrls
import com.tencent.wehear.ui.dialog.AlbumShareDialogView
import com.tencent.wehear.ui.dialog.BaseBottomSheet
import com.tencent.wehear.ui.dialog.BaseSendBottomSheet
import com.tencent.wehear.ui.dialog.SendAlbumBottomSheet
import com.tencent.wehear.ui.dialog.SendTrackBottomSheet
import com.tencent.wehear.ui.dialog.ShareImageConfirmSheet
import com.tencent.wehear.ui.dialog.TrackSttShareDialog
import app.chat.ChatService
import app.datasource2.UriRef
import app.reactnative.wizard.JsonBridge.toReadableMap
import com.tencent.weread.ds.hear.user.UserTO
import of.AppScope
import app.central.AppLoggers
import app.jsonmodel.AppJson
import capture.captureBitmap
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.wrapContent
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.tencent.wehear.core.storage.entity.TrackExtraPOJOJsonAdapter
import com.squareup.moshi.Moshi
import org.json.JSONObject
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.encodeToJsonElement
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.context.GlobalContext

/**
 * Acts as a lifecycle observer: the annotated callbacks run only after an owner registers this
 * object, and Koin supplies the React host, skin manager, account manager and QR code service.
 */
class ShareAction : LogTagOwner, LifecycleObserver, KoinComponent {
    /**
     * Module whose bundle is loaded and whose name starts every hidden React app, for album cards
     * and text cards alike.
     */
    private val shareModule = Constants.RNShareAlbumAsImage

    private val reactNativeHostHolder: WHReactNativeHost by inject()
    private val deviceConfigHolder: QMUISkinManager by inject()
    private val centralManagerHolder: AccountManager by inject()
    private val qrCodeServiceHolder: QrCodeService by koinScope().inject()

    /**
     * Popup of showShareSheet. h5Popup and imagePopup below belong to showShareBottomSheet and
     * showShareImagePopup, and onDestroy drops all three.
     */
    internal var popup: QMUIFullScreenPopup? = null
    internal var h5Popup: QMUIFullScreenPopup? = null
    private var albumShareDialogView: AlbumShareDialogView? = null
    /**
     * flushAlbumBitmaps sends album cards here when this is set, and to albumShareDialogView only
     * when it is null.
     */
    internal var h5ShareView: AlbumShareDialogView? = null
    private var trackShareDialog: TrackSttShareDialog? = null
    internal var imagePopup: QMUIFullScreenPopup? = null

    /**
     * Id returned by the subscription in onStart and passed back in onStop; -1 until the first
     * start.
     */
    private var busSubscriptionId: Long = -1

    /**
     * Each pair is a hidden root view plus whether its React app has reported ready. The album
     * list holds one or two views, the track list one.
     */
    private var albumRootViews = mutableListOf<Pair<ReactRootView, Boolean>>()
    private var trackRootViews = mutableListOf<Pair<ReactRootView, Boolean>>()
    /**
     * QR code files cached by album id, and for tracks by album id and track id joined with "_".
     * Nothing here clears them, so they last as long as this object.
     */
    private var albumQrCodes = mutableMapOf<String, File>()
    private var trackQrCodes = mutableMapOf<String, File>()

    /**
     * Unmounts each React app and detaches its view, then empties both lists so the next show call
     * builds fresh views. Runs when the showShareSheet or showShareImagePopup popup is dismissed,
     * and on destroy.
     */
    internal fun clearReactViews() {
        for (pair in albumRootViews) {
            pair.first.unmountReactApplication()
            (pair.first.parent as? ViewGroup)?.removeView(pair.first)
        }
        albumRootViews.clear()

        for (pair in trackRootViews) {
            pair.first.unmountReactApplication()
            (pair.first.parent as? ViewGroup)?.removeView(pair.first)
        }
        trackRootViews.clear()
    }

    /**
     * Drops every view and popup reference once the owner is destroyed; the QR code caches are not
     * touched.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        clearReactViews()
        albumShareDialogView = null
        popup = null
        h5Popup = null
        h5ShareView = null
        trackShareDialog = null
        imagePopup = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        // The subscription lasts until onStop. A ready event posted while stopped never reaches
        // handleShareReadyEvent, so that view stays unready.
        busSubscriptionId = EventBus.subscribe(Dispatchers.Main, RNJSEvent::class.java, { event: RNJSEvent ->
            handleShareReadyEvent(event)
        })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        EventBus.unregister(RNJSEvent::class.java, busSubscriptionId)
    }

    /**
     * Returns without showing anything when the fragment has no activity or view, is below
     * STARTED, or the provider yields no data. Card rendering starts before the popup is built, so
     * the cards can render while the sheet opens.
     */
    suspend fun showShareBottomSheet(
        fragment: WehearFragment,
        isTrack: Boolean,
        reactShareProvider: ShareDataProvider,
        from: String = "dialog",
    ) {
        val activity = fragment.activity ?: return
        val contentView = fragment.view ?: return
        if (!fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            return
        }
        val shareData = reactShareProvider.provideShareData() ?: return

        // A track in the share data makes showH5ShareSheet render a second, track card next to the
        // album card.
        val isTTS = shareData.track != null
        showH5ShareSheet(activity, shareData, isTTS, "h5")
        // Set when the card item is picked; the dismiss then opens the image share sheet.
        val cardShared = Ref.BooleanRef()
        h5Popup = QMUIPopups.fullScreenPopup(activity).apply {
            skinManager(QMUISkinManager.defaultInstance(activity))
            dimAmount(0f)
            onBlankClick { }
            // Dismissing forgets h5ShareView and the hidden views.
            onDismiss(ShareActionPopupDismiss(this@ShareAction, cardShared, fragment, shareData, false))
        }
        // create h5ShareView
        val shareView = AlbumShareDialogView(activity, isTTS, isTTS, "h5", if (isTrack && isTTS) 1 else 0, true).also {
            // The listener and the dismiss handler share cardShared, so a pick inside the sheet
            // changes what happens on dismiss.
            it.listener = ShareBottomSheetItemListener(it, this, fragment, shareData, fragment.schemeInfo.scheme, cardShared)
        }
        h5ShareView = shareView

        // Zero-size constraint params tied to all four parent edges make the sheet fill the popup.
        h5Popup?.addView(shareView, ConstraintLayout.LayoutParams(0, 0).apply {
            leftToLeft = 0
            rightToRight = 0
            topToTop = 0
            bottomToBottom = 0
        })
        h5Popup?.show(contentView)

        // Covers views that were already ready before this sheet existed; otherwise
        // handleShareReadyEvent does the push later.
        if (albumRootViews.isNotEmpty() && albumRootViews.all { it.second }) {
            flushAlbumBitmaps()
        }
    }

    /**
     * Text variant: renders a single card with the given content and shows it in a
     * TrackSttShareDialog, which receives the first captured bitmap.
     */
    suspend fun showShareImagePopup(
        fragment: WehearFragment,
        reactShareProvider: ShareDataProvider,
        content: String,
        entrance: String
    ) {
        val activity = fragment.activity ?: return
        val contentView = fragment.view ?: return
        if (!fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            return
        }
        val shareData = reactShareProvider.provideShareData() ?: return

        showImageShareSheet(activity, shareData, content)
        imagePopup = QMUIPopups.fullScreenPopup(activity).apply {
            skinManager(QMUISkinManager.defaultInstance(activity))
            onBlankClick { }
            // Dismissing unmounts the album views as well as the track view, because
            // clearReactViews empties both lists.
            onDismiss {
                clearReactViews()
            }
        }

        val trackId = shareData.track?.trackId ?: ""
        val isSubscribed = shareData.albumExtra.isSubscribed
        // Example: album "a1", no track, subscribed, entrance "menu" gives
        // "shareType=1&shareSelect=3&albumId=a1&trackId=&isSubscribed=1&entrance=menu".
        val params = "shareType=1&shareSelect=3&albumId=${shareData.album.albumId}&trackId=$trackId&isSubscribed=${if (isSubscribed) 1 else 0}&entrance=$entrance"
        val dialog = TrackSttShareDialog(activity).also {
            it.listener = ShareActionCallback(it, this, fragment, fragment.schemeInfo.scheme, params, entrance)
        }
        trackShareDialog = dialog

        imagePopup?.addView(dialog, ConstraintLayout.LayoutParams(0, 0).apply {
            leftToLeft = 0
            rightToRight = 0
            topToTop = 0
            bottomToBottom = 0
        })
        imagePopup?.show(contentView)

        if (trackRootViews.isNotEmpty() && trackRootViews.all { it.second }) {
            flushTrackBitmaps()
        }
    }

    /**
     * Synchronous variant that takes the share data directly. With showRedPacket true, no cards
     * are rendered here, so images appear only if ready album views from an earlier call are still
     * held.
     */
    fun showShareSheet(
        fragment: WehearFragment,
        shareData: ShareData,
        isTrack: Boolean,
        showRedPacket: Boolean = false,
        entrance: String = "dialog"
    ) {
        val activity = fragment.activity ?: return
        val contentView = fragment.view ?: return

        if (!fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            return
        }

        val isTTS = shareData.track != null
        // shareSelect is 1 when the data carries a track and 0 for album only, and it goes into
        // the params string.
        val shareSelect = if (isTTS) 1 else 0

        if (!showRedPacket) {
            showH5ShareSheet(activity, shareData, isTTS, "image")
        }

        popup = QMUIPopups.fullScreenPopup(activity).apply {
            skinManager(QMUISkinManager.defaultInstance(activity))
            onBlankClick { }
            onDismiss {
                clearReactViews()
            }
        }

        val trackId = shareData.track?.trackId ?: ""
        val isSubscribed = shareData.albumExtra.isSubscribed
        // Example: album "a1", no track, not subscribed, default entrance gives
        // "shareType=1&shareSelect=0&albumId=a1&trackId=&isSubscribed=0&entrance=dialog".
        val params = "shareType=1&shareSelect=$shareSelect&albumId=${shareData.album.albumId}&trackId=$trackId&isSubscribed=${if (isSubscribed) 1 else 0}&entrance=$entrance"
        val shareView = AlbumShareDialogView(activity, isTTS, isTTS, "image", if (isTrack && isTTS) 1 else 0, true).also {
            it.listener = DialogCallback(it, this, fragment, fragment.schemeInfo.scheme, params, trackId)
        }
        albumShareDialogView = shareView

        popup?.addView(shareView, ConstraintLayout.LayoutParams(0, 0).apply {
            leftToLeft = 0
            rightToRight = 0
            topToTop = 0
            bottomToBottom = 0
        })
        popup?.show(contentView)

        if (albumRootViews.isNotEmpty() && albumRootViews.all { it.second }) {
            flushAlbumBitmaps()
        }
    }

    /**
     * Image variant. On confirm it opens the chat session first and then sends the image; a failed
     * send is logged and a toast is shown. Any other sheet action does nothing.
     */
    suspend fun confirmShareToFriend(fragment: WehearFragment, uri: Uri, user: UserTO) {
        val context = fragment.requireContext()
        val sheet = ShareImageConfirmSheet(context, user, fragment.schemeFrameViewModel)
        sheet.setOnDismissListener {
            when (sheet.action) {
                BaseBottomSheet.SheetAction.Confirm -> {
                    // Launched in the app-wide scope rather than the fragment's, so the work goes
                    // on after the sheet and fragment are gone.
                    AppScope.appScope.launch {
                        val builder = SchemeUrls.create("chatSession", false)
                        builder.put("sessionVid", user.vid)
                        val scheme = builder.build()
                        GlobalContext.get().get<SchemeMatcher>().matches(scheme)
                        try {
                            ChatService.sendImgMsg(user.vid, UriRef(uri))
                        } catch (e: Throwable) {
                            AppLoggers.logger().w(TAG, "sendImageToFriend: send failed")
                            showToast("发送失败")
                        }
                    }
                }
                else -> {
                }
            }
        }
        sheet.show()
    }

    /**
     * Sends a track message when isTrack is set and the data has a track, otherwise an album
     * message. The chat session opens only after the send returns; a throw skips navigation, logs
     * the error and shows a toast.
     */
    suspend fun confirmShareToFriend(fragment: WehearFragment, shareData: ShareData, isTrack: Boolean, user: UserTO) {
        val album = shareData.album
        val track = shareData.track
        val sheet: BaseSendBottomSheet = if (isTrack && track != null) {
            SendTrackBottomSheet(fragment.requireContext(), fragment.schemeFrameViewModel, user, album, track)
        } else {
            SendAlbumBottomSheet(fragment.requireContext(), fragment.schemeFrameViewModel, user, album)
        }
        sheet.setOnDismissListener {
            if (sheet.action != BaseBottomSheet.SheetAction.Confirm) {
                return@setOnDismissListener
            }
            AppScope.appScope.launch {
                try {
                    if (isTrack && track != null) {
                        ChatService.sendTrackMsg(user.vid, track.trackId)
                    } else {
                        ChatService.sendAlbumMsg(user.vid, album.albumId)
                    }
                    val builder = SchemeUrls.create("chatSession", false)
                    builder.put("sessionVid", user.vid)
                    val scheme = builder.build()
                    GlobalContext.get().get<SchemeMatcher>().matches(scheme)
                } catch (e: Throwable) {
                    AppLoggers.logger().e(TAG, "confirmShareToFriend: send failed", e)
                    showToast("发送失败")
                }
            }
        }
        sheet.show()
    }

    /**
     * Saves the bitmap under "album_" plus the current millisecond time, then hands the saved
     * location to friend selection. A denied permission or a failed save ends silently.
     */
    internal fun shareImage(fragment: WehearFragment, bitmap: Bitmap) {
        val sheet = ImageWorker(fragment.requireContext())
        sheet.setFileName("album_" + System.currentTimeMillis())
        sheet.setPermissionRequestCallback { ImageUtil.requestPermission(fragment, it) }
        sheet.setPermissionDenyCallback { }
        sheet.setSuccessCallback { uri: String ->
            val aUri = if (uri.startsWith("/")) {
                Uri.fromFile(File(uri))
            } else {
                Uri.parse(uri)
            }
            selectFriendToSendImage(fragment, aUri)
        }
        sheet.setFailCallback { }
        sheet.save(bitmap)
    }

    /**
     * Registers SendImageToFriendAction under a new request code and puts that code in the
     * selectFriend scheme, so the picker's choice can be routed back to this share.
     */
    private fun selectFriendToSendImage(fragment: WehearFragment, uri: Uri) {
        val actionId = ++CallbackRegistry.nextRequestCode
        CallbackRegistry.handlers[actionId] = SendImageToFriendAction(this, fragment, uri)
        val builder = SchemeUrls.create("selectFriend", false)
        builder.put("selectFriendAction", actionId)
        val scheme = builder.build()
        GlobalContext.get().get<SchemeMatcher>().matches(scheme)
    }

    private fun getAlbumQrCodeFile(albumId: String) = albumQrCodes[albumId]

    /**
     * Builds the share url for the current user and album and caches the generated QR file. A null
     * result keeps any earlier file. The card shows the code only if this finishes before
     * buildAlbumBundle runs.
     */
    suspend fun createAlbumShareQrCode(albumId: String) {
        val url = "https://share.example/album-share/index?senderVid=" + centralManagerHolder.currentVid() + "&albumId=" + albumId
        qrCodeServiceHolder.createQrCode(url, 160).also {
            putAlbumQrCodeFile(albumId, it)
        }
    }

    /**
     * Example: album "a1" and track "t9" use the key "a1_t9", the same key putTrackQrCodeFile
     * writes.
     */
    private fun getTrackQrCodeFile(albumId: String, trackId: String) = trackQrCodes[albumId + "_" + trackId]

    /**
     * Track counterpart of createAlbumShareQrCode, with the track id added to the url and the
     * result cached under the joined key.
     */
    suspend fun createTrackShareQrCode(albumId: String, trackId: String) {
        val url = "https://share.example/album-share/index?senderVid=" + centralManagerHolder.currentVid() + "&albumId=" + albumId + "&trackId=" + trackId
        qrCodeServiceHolder.createQrCode(url, 160).also {
            putTrackQrCodeFile(albumId, trackId, it)
        }
    }

    /**
     * Ignores null so that a failed generation never removes a cached file.
     */
    private fun putAlbumQrCodeFile(albumId: String, file: File?) {
        if (file != null) {
            albumQrCodes[albumId] = file
        }
    }

    private fun putTrackQrCodeFile(albumId: String, trackId: String, file: File?) {
        if (file != null) {
            trackQrCodes[albumId + "_" + trackId] = file
        }
    }

    /**
     * In dev bundle mode it reports success without loading anything. Otherwise success means the
     * host returned a non-null result for the share module's bundle.
     */
    private suspend fun loadBundle(context: ReactContext): Boolean {
        return if (Constants.isUseDevBundle()) {
            Constants.isUseDevBundle()
        } else {
            reactNativeHostHolder.loadBundle(context, shareModule) != null
        }
    }

    /**
     * Adds the hidden album views, then starts them once the host reports an initialized React
     * context. The listener removes itself in its first callback, so each call starts rendering
     * once.
     */
    private fun showH5ShareSheet(activity: FragmentActivity, shareData: ShareData, isTTS: Boolean, shareContext: String) {
        addAlbumRootViews(activity, isTTS)
        reactNativeHostHolder.addReactInstanceEventListener(object : ReactInstanceManager.ReactInstanceEventListener {
            override fun onReactContextInitialized(reactContext: ReactContext) {
                reactNativeHostHolder.removeReactInstanceEventListener(this)
                initBusinessBundle(activity, reactContext, shareData, shareContext)
            }
        })
    }

    /**
     * Same flow as showH5ShareSheet, but for the single track view and the text bundle.
     */
    private fun showImageShareSheet(activity: FragmentActivity, shareData: ShareData, content: String) {
        addTrackRootViews(activity)
        reactNativeHostHolder.addReactInstanceEventListener(object : ReactInstanceManager.ReactInstanceEventListener {
            override fun onReactContextInitialized(reactContext: ReactContext) {
                reactNativeHostHolder.removeReactInstanceEventListener(this)
                initBusinessBundleForWrapContent(activity, reactContext, shareData, content)
            }
        })
    }

    /**
     * Does nothing once the activity has fallen below CREATED, because the hidden views would
     * belong to a destroyed window.
     */
    private fun initBusinessBundle(activity: FragmentActivity, context: ReactContext, shareData: ShareData, shareContext: String) {
        if (!activity.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            return
        }
        activity.lifecycleScope.launch(Dispatchers.Main.immediate) {
            if (loadBundle(context)) {
                // Index 1 exists only when two views were created, and it renders the track card.
                // Index 0 always renders the album card.
                albumRootViews.forEachIndexed { index, pair ->
                    val rootView = pair.first
                    // A view that already has a manager has been started before, and starting it
                    // again is skipped.
                    if (rootView.reactInstanceManager == null) {
                        try {
                            rootView.startReactApplication(
                                reactNativeHostHolder.reactInstanceManager,
                                shareModule.moduleName,
                                buildAlbumBundle(activity, shareData, index == 1, shareContext)
                            )
                            rootView.requestLayout()
                        } catch (e: Throwable) {
                            AppLoggers.instance.e(TAG, "start react error: $e")
                        }
                    }
                }
            }
        }
    }

    /**
     * Like initBusinessBundle, but for the single text card and without the activity state check.
     */
    private fun initBusinessBundleForWrapContent(activity: FragmentActivity, context: ReactContext, shareData: ShareData, content: String) {
        activity.lifecycleScope.launch(Dispatchers.Main.immediate) {
            if (loadBundle(context)) {
                trackRootViews.forEachIndexed { _, pair ->
                    val rootView = pair.first
                    if (rootView.reactInstanceManager == null) {
                        try {
                            rootView.startReactApplication(
                                reactNativeHostHolder.reactInstanceManager,
                                shareModule.moduleName,
                                buildTextBundle(activity, shareData, content)
                            )
                            rootView.requestLayout()
                        } catch (e: Throwable) {
                            AppLoggers.instance.e(TAG, "start react error: $e")
                        }
                    }
                }
            }
        }
    }

    /**
     * ensureCreated adds the second, track view. A non-empty list is reused as it is, even if
     * ensureCreated differs from the earlier call.
     */
    private fun addAlbumRootViews(activity: Activity, ensureCreated: Boolean) {
        if (albumRootViews.isNotEmpty()) {
            return
        }

        // Views are invisible and ignore touches, and they are inserted at index 0 of the content
        // frame so they sit below its other children while still being laid out for capture.
        WHReactRootView(activity).also { el ->
            el.alpha = 0f
            el.isClickable = false
            albumRootViews.add(Pair(el, false))
        }

        if (ensureCreated) {
            WHReactRootView(activity).also { el ->
                el.alpha = 0f
                el.isClickable = false
                albumRootViews.add(Pair(el, false))
            }
        }

        val frameLayout = activity.findViewById<View>(android.R.id.content) as? FrameLayout
        // When the content view is not a FrameLayout, the views stay in the list but unattached.
        // They then never get a size, and flushAlbumBitmaps skips them.
        if (frameLayout == null) {
            AppLoggers.instance.w(TAG, "activity content is null or not FrameLayout.")
            return
        }

        for (pair in albumRootViews) {
            frameLayout.addView(pair.first, 0, FrameLayout.LayoutParams((activity.dip(375)), activity.dip(591)))
        }
    }

    /**
     * Single text view with a fixed width and wrap-content height, so the card's height follows
     * its text.
     */
    private fun addTrackRootViews(activity: Activity) {
        if (trackRootViews.isNotEmpty()) {
            return
        }

        WHReactRootView(activity).also { el ->
            el.alpha = 0f
            el.isClickable = false
            trackRootViews.add(Pair(el, false))
        }

        val frameLayout = activity.findViewById<View>(android.R.id.content) as? FrameLayout
        if (frameLayout == null) {
            AppLoggers.instance.w(TAG, "activity content is null or not FrameLayout.")
            return
        }

        for (pair in trackRootViews) {
            frameLayout.addView(pair.first, 0, FrameLayout.LayoutParams((activity.dip(375)), wrapContent))
        }
    }

    /**
     * Launch properties shared by both bundles: no status or navigation bar space, no notch, dark
     * mode from the current skin, and screen size converted from pixels to dp. Each call takes a
     * new app id from RNAppIdInc, which handleShareReadyEvent later matches.
     */
    private fun createInitProps(activity: Activity): InitProps.Builder {
        return InitProps.Builder()
            .ensureStatusBarHeight(0f)
            .ensureNavBarHeight(0f)
            .ensureIsNotchedScreen(false)
            .ensureIsDarkMode(deviceConfigHolder.currentSkin == 2)
            .ensureWidth(QMUIDisplayHelper.px2dp(activity, QMUIDisplayHelper.getScreenWidth(activity)).toFloat())
            .ensureHeight(QMUIDisplayHelper.px2dp(activity, QMUIDisplayHelper.getScreenHeight(activity)).toFloat())
            .ensureAppId(RNAppIdInc.inc())
    }

    /**
     * Captures only views with a non-zero size, in list order, so the album card comes before the
     * track card. When nothing is captured, the sheet is left unchanged.
     */
    private fun flushAlbumBitmaps() {
        val bitmaps = mutableListOf<Bitmap>()
        for (it in albumRootViews) {
            if (it.first.width > 0 && it.first.height > 0) {
                val bitmap = it.first.captureBitmap()
                if (bitmap != null) {
                    bitmaps.add(bitmap)
                }
            }
        }
        if (bitmaps.isEmpty()) {
            return
        }
        val h5View = h5ShareView
        if (h5View != null) {
            h5View.showShareImages(bitmaps)
        } else {
            albumShareDialogView?.showShareImages(bitmaps)
        }
    }

    /**
     * Only the first captured bitmap reaches the dialog, since the track list holds one view.
     */
    private fun flushTrackBitmaps() {
        val bitmaps = mutableListOf<Bitmap>()
        for (it in trackRootViews) {
            if (it.first.width > 0 && it.first.height > 0) {
                val bitmap = it.first.captureBitmap()
                if (bitmap != null) {
                    bitmaps.add(bitmap)
                }
            }
        }
        if (bitmaps.isEmpty()) {
            return
        }
        trackShareDialog?.updateBitmap(bitmaps.first())
    }

    /**
     * isTTS here says whether this view is the track card (index 1), not whether the data carries
     * a track.
     */
    private fun buildAlbumBundle(activity: Activity, shareData: ShareData, isTTS: Boolean, shareContext: String): Bundle {
        val bundle = createInitProps(activity).buildBundle()
        val user = centralManagerHolder.currentUser.value
        var usersBundle: ReadableMap? = null

        bundle.putBundle("albumInfo", Arguments.toBundle(shareData.album.toWritableMap()))
        bundle.putBundle("albumExtra", Arguments.toBundle(shareData.albumExtra.toWritableMap()))
        // With no current user the map stays null, so the userInfo entry is built from null.
        if (user != null) {
            val json = AppJson.json
            usersBundle = toReadableMap(json.encodeToJsonElement(user))
        }
        bundle.putBundle("userInfo", Arguments.toBundle(usersBundle))
        bundle.putBoolean("showAvatar", !centralManagerHolder.isAvatarHidden())
        bundle.putString("contentType", if (isTTS) "track" else "album")
        bundle.putString("shareContext", shareContext)
        // 推荐 track, 扫码跳转到 track
        val track = shareData.track
        // The track card gets trackInfo with a nested extra and the track QR code; the album card
        // gets the album QR code. The path is added only when the cached file still exists on
        // disk.
        if (track != null && isTTS) {
            val b = Arguments.toBundle(track.toWritableMap())
            val trackExtra = shareData.trackExtra
            if (trackExtra != null) {
                b?.putBundle("extra", Arguments.toBundle(trackExtra.toWritableMap()))
            } else {
                AppLoggers.instance.w(TAG, "Share track extra is null")
            }

            bundle.putBundle("trackInfo", b)
            getTrackQrCodeFile(shareData.album.albumId, track.trackId)
                ?.takeIf { f -> f.exists() }?.let { f ->
                    bundle.putString("qrcodeFilePath", Uri.fromFile(f).toString())
                }
        } else { // 推荐 album
            getAlbumQrCodeFile(shareData.album.albumId)
                ?.takeIf { f -> f.exists() }?.let { f ->
                    bundle.putString("qrcodeFilePath", Uri.fromFile(f).toString())
                }
        }

        return bundle
    }

    private fun buildTextBundle(activity: Activity, shareData: ShareData, content: String): Bundle {
        val bundle = createInitProps(activity).buildBundle()
        val user = centralManagerHolder.currentUser.value

        val albumBundle = Arguments.toBundle(shareData.album.toWritableMap())
        bundle.putBundle("albumInfo", albumBundle)
        bundle.putBundle("albumExtra", Arguments.toBundle(shareData.albumExtra.toWritableMap()))

        // With no track the trackInfo entry is built from null, and no QR path is added below.
        val trackBundle = Arguments.toBundle(shareData.track?.toWritableMap())
        bundle.putBundle("trackInfo", trackBundle)

        val json = AppJson.json
        bundle.putBundle("userInfo", Arguments.toBundle(toReadableMap(json.encodeToJsonElement(user))))
        bundle.putBoolean("showAvatar", !centralManagerHolder.isAvatarHidden())
        bundle.putString("contentType", "text")
        bundle.putString("content", content)

        val track = shareData.track
        if (track != null) {
            getTrackQrCodeFile(shareData.album.albumId, track.trackId)
                ?.takeIf { f -> f.exists() }?.let { f ->
                    bundle.putString("qrcodeFilePath", Uri.fromFile(f).toString())
                }
        }

        return bundle
    }

    /**
     * Only "ShareAlbumAsImageReady" is handled, and it is checked against both lists because album
     * and text cards send the same event. A view is matched by the rnAppId in its launch
     * properties, and if several match, the last one wins.
     */
    private fun handleShareReadyEvent(event: RNJSEvent) {
        if (event.eventName == "ShareAlbumAsImageReady") {
            var rootView: ReactRootView? = null
            var index = -1
            for ((i: Int, abumRootView) in albumRootViews.withIndex()) {
                if ((abumRootView.first.appProperties?.getInt("rnAppId")) == event.rnAppId) {
                    rootView = abumRootView.first
                    index = i
                }
            }
            if (rootView != null) {
                albumRootViews[index] = Pair(rootView, true)
            }
            // Example with two album views: the first event marks index 0 and nothing is flushed;
            // the second marks index 1, and both bitmaps are pushed. Later matching events push
            // again while every view stays ready.
            if (albumRootViews.isNotEmpty() && albumRootViews.all { it.second }) {
                flushAlbumBitmaps()
            }

            rootView = null
            index = -1
            for ((i: Int, trackRootView) in trackRootViews.withIndex()) {
                if ((trackRootView.first.appProperties?.getInt("rnAppId")) == event.rnAppId) {
                    rootView = trackRootView.first
                    index = i
                }
            }
            if (rootView != null) {
                trackRootViews[index] = Pair(rootView, true)
            }
            // Same check for the single text view, whose first bitmap goes to the track dialog.
            if (trackRootViews.isNotEmpty() && trackRootViews.all { it.second }) {
                flushTrackBitmaps()
            }
        }
    }
}
