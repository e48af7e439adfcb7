/*
 * Runs a share popup whose sheets are driven by React Native events and turns rendered share
 * bitmaps into sends to an in-app friend, Weibo or the system chooser. At construction it starts
 * waiting for the React context and subscribes to RNJSEvent on the bus, forwarding each event to
 * whichever sheet is current. Sheets come from a ShareSheetFactory, which gets the pending React
 * context and decides whether an existing sheet can be reused. QR code files for albums and tracks
 * are built off the main thread and cached in memory. The ON_DESTROY callback unsubscribes and
 * destroys the sheet, so the instance must be added as an observer of a lifecycle.
 */
package com.tencent.wehear.module.share

import album.share.AlbumShareData
import album.share.AlbumShareUtils
import album.share.QrCodeEncodeToFile
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.FrameLayout
import app.requireLoginSession
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.bus.EventBus
import app.central.AccountManager
import app.central.SchemeMatcher
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.ReactContext
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.reactnative.WHReactNativeHost
import com.tencent.wehear.reactnative.event.RNJSEvent
import com.tencent.wehear.util.WXShareHelper
import app.image.ImageUtil
import app.image.ImageWorker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import app.activity.LogTagOwner
import org.koin.core.context.GlobalContext
import app.registry.CallbackRegistry
import app.scheme.SchemeUrls
import app.recorder.ToastUtil
import app.unlock.WeiboShareOption
import app.unlock.OtherShareOption
import android.content.Intent
import java.io.File
import kotlin.coroutines.resume

class ReactSharePopupController(
    private val container: FrameLayout,
    private val scope: CoroutineScope,
    var shareContent: AlbumShareData?,
) : LifecycleObserver, LogTagOwner {

    interface ShareEventListener {
        fun dispatchEvent(event: RNJSEvent)
        fun destroy()
        fun attachFragment(fragment: WehearFragment)
    }

    interface ShareSheetFactory {
        fun createSheet(
            controller: ReactSharePopupController,
            scope: CoroutineScope,
            reactContextDeferred: Deferred<ReactContext>,
            container: FrameLayout,
        ): ShareEventListener

        /**
         * Consulted by getOrCreateShareSheet; returning false makes it build a new sheet even when
         * one exists.
         */
        fun isReusable(sheet: ShareEventListener): Boolean
    }

    private val reactNativeHost by GlobalContext.get().inject<WHReactNativeHost>()

    private val shareInfoServiceLazy by GlobalContext.get().inject<AccountManager>()

    var shareSheet: ShareEventListener? = null

    /**
     * Holds -1 until init stores the bus subscription id, which onDestroy later hands back to
     * unregister.
     */
    private var eventSubscriptionId: Long = -1
    /**
     * Keys are "album_<albumId>" or "track_<albumId>_<trackId>"; entries are only added, on the
     * main dispatcher, by the two create methods.
     */
    private var qrCodeFiles = mutableMapOf<String, File>()

    // Completes once the React Native context has been initialized.
    private var reactContextDeferred = scope.async {
        // Because async starts eagerly, the listener is registered at construction, before any
        // sheet can await the context. The listener removes itself on its first callback, so the
        // continuation is resumed at most once. If the scope is cancelled first, the cancellation
        // handler removes the listener.
        suspendCancellableCoroutine<ReactContext> { continuation ->
            val listener = object : ReactInstanceManager.ReactInstanceEventListener {
                override fun onReactContextInitialized(context: ReactContext) {
                    reactNativeHost.removeReactInstanceEventListener(this)
                    continuation.resume(context)
                }
            }
            reactNativeHost.addReactInstanceEventListener(listener)
            continuation.invokeOnCancellation {
                reactNativeHost.removeReactInstanceEventListener(listener)
            }
        }
    }

    init {
        // Events arrive on the main dispatcher and are dropped while no sheet exists.
        eventSubscriptionId = EventBus.subscribe(
            Dispatchers.Main, RNJSEvent::class.java, {
                shareSheet?.dispatchEvent(it)
            }
        )
    }

    /**
     * For example, with a current sheet for which isReusable returns true, that sheet comes back
     * unchanged; otherwise the factory builds a new one, which replaces the stored sheet.
     */
    fun getOrCreateShareSheet(provider: ShareSheetFactory): ShareEventListener {
        val cur = shareSheet
        if (cur != null && provider.isReusable(cur)) {
            return cur
        }
        return provider.createSheet(this, scope, reactContextDeferred, container).also {
            shareSheet = it
        }
    }

    suspend fun createAlbumShareQrCode(albumId: String) {
        // A cached file ends the call, so repeated requests for one album encode only once.
        if (getAlbumQrFile(albumId) != null) return
        // Ends quietly when there is no current account or that account supplies no QrCodeService.
        val shareAdapter = getShareInfoService().getCurrentAccount()?.get<QrCodeService>() ?: return
        val url = "https://share.example/album-share/index" +
                "?senderVid=${getShareInfoService().getUserId()}" +
                "&albumId=$albumId"
        // Encoding runs on the IO dispatcher; a null result is not cached, so a later call tries
        // again.
        val qrFile = withContext(Dispatchers.IO) {
            QrCodeEncodeToFile(shareAdapter, url, 160)
        }
        withContext(Dispatchers.Main) {
            if (qrFile != null) {
                qrCodeFiles["album_$albumId"] = qrFile
            }
        }
    }


    suspend fun createTrackShareQrCode(albumId: String, trackId: String) {
        // Same flow as the album version, but the cache key and URL also carry the track id.
        if (getTrackQrFile(albumId, trackId) != null) return
        val shareAdapter = getShareInfoService().getCurrentAccount()?.get<QrCodeService>() ?: return
        val url = "https://share.example/album-share/index" +
                "?senderVid=${getShareInfoService().getUserId()}" +
                "&albumId=$albumId" +
                "&trackId=$trackId"
        val qrFile = withContext(Dispatchers.IO) {
            QrCodeEncodeToFile(shareAdapter, url, 160)
        }
        withContext(Dispatchers.Main) {
            if (qrFile != null) {
                qrCodeFiles["track_${albumId}_$trackId"] = qrFile
            }
        }
    }

    fun getAlbumQrFile(albumId: String): File? {
        return qrCodeFiles["album_$albumId"]
    }

    fun getShareInfoService(): AccountManager {
        return shareInfoServiceLazy
    }

    fun getTrackQrFile(albumId: String, trackId: String): File? {
        return qrCodeFiles["track_${albumId}_$trackId"]
    }

    fun shareImage(fragment: WehearFragment, data: Bitmap, format: Bitmap.CompressFormat) {
        val context = fragment.context ?: return
        // First tries to get a URI directly from WXShareHelper; only when that yields null does
        // the ImageWorker path below save the bitmap, asking for permission through the fragment.
        val saveUri = WXShareHelper.saveThumbImageUri(data, context, format)
        if (saveUri != null) {
            sendUriToFriend(fragment, saveUri)
            return
        }
        val imageWorker = ImageWorker(fragment.requireContext()).apply {
            setFormat(format)
            setFileName("album_${System.currentTimeMillis()}")
            setPermissionRequestCallback {
                ImageUtil.requestPermission(
                    fragment,
                    it
                )
            }
            setPermissionDenyCallback { ToastUtil.show("未获取权限") }
            // A result starting with "/" is treated as a file path and wrapped as a file URI;
            // anything else is parsed as a URI string.
            setSuccessCallback {
                sendUriToFriend(
                    fragment,
                    if (it.startsWith("/")) Uri.fromFile(File(it))
                    else Uri.parse(it)
                )
            }
            setFailCallback { ToastUtil.show("发送失败") }
        }
        imageWorker.save(data)
    }

    private fun sendUriToFriend(fragment: WehearFragment, saveUri: Uri) {
        // The shared counter is incremented before use, so each call stores its handler under a
        // new key.
        val requestCode = ++CallbackRegistry.nextRequestCode
        // Invoked by the friend picker with the selected user.
        CallbackRegistry.handlers[requestCode] = { _: Context, userId: Long ->
            requireLoginSession().launch {
                ReactSharePopupImageSuspend(userId, this@ReactSharePopupController, fragment, saveUri)
            }
            false
        }
        // The request code travels in the scheme as selectFriendAction, which links the picker's
        // result back to the handler stored above.
        val schemeUri = SchemeUrls.create("selectFriend", false).apply {
            params["selectFriendAction"] = requestCode.toString()
            put("ps", "1")
        }.build()
        GlobalContext.get().get<SchemeMatcher>().matches(schemeUri)
    }

    fun shareToWeibo(fragment: WehearFragment, data: Bitmap, target: Int) {
        fragment.context ?: return
        val templateContent =
            AlbumShareUtils.buildShareText(shareContent, target, WeiboShareOption::class.java)
        // Without shareContent the link is empty; target 3 selects the track form of the URL.
        val weiboUrl = shareContent?.let {
            AlbumShareUtils.buildShareUrl(it, target == 3)
        } ?: ""
        val weiboIntent = WXShareHelper.createShareIntent(
            fragment.requireContext(),
            "${templateContent}\n${weiboUrl}",
            data
        )
        // Pinning the package sends the intent only to the Weibo app instead of opening a chooser.
        weiboIntent.`package` = "com.sina.weibo"
        fragment.startActivity(weiboIntent)
    }

    /** Offers the image with the share text and link to any app through the system chooser. */
    fun shareToOther(fragment: WehearFragment, data: Bitmap, isTrackShare: Boolean) {
        val context = fragment.context ?: return
        // Track shares use target 2 and album shares use target 1 when building the text.
        val target = if (isTrackShare) 2 else 1
        val text = AlbumShareUtils.buildShareText(shareContent, target, OtherShareOption::class.java)
        val url = shareContent?.let { AlbumShareUtils.buildShareUrl(it, isTrackShare) } ?: ""
        val intent = WXShareHelper.createShareIntent(context, "${text}\n${url}", data)
        fragment.startActivity(Intent.createChooser(intent, null))
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Unsubscribes before destroying the sheet, so no bus event can reach a destroyed sheet.
        EventBus.unregister(RNJSEvent::class.java, eventSubscriptionId)
        shareSheet?.destroy()
    }
}
