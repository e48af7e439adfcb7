/*
 * Builds the simple album share sheet for ReactSharePopupController. createSheet wraps the share
 * data in an AlbumSimpleShareControl and wires its callbacks. isReusable lets the controller keep
 * an existing sheet whose data is equal. A cover bitmap is loaded through Glide into a Deferred as
 * soon as the sheet is made, so the copy-link path can use it later as a fallback image. The
 * download and copy-link callbacks both get a second sheet from the controller through
 * AlbumShareControlFactory and attach it to the fragment. Copy-link also waits for that sheet's
 * images and passes one bitmap to controller.shareToWeibo.
 */
package album.share

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.FrameLayout
import app.audio.connect.AlbumCoverLoader
import app.central.AppLoggers
import of.AppScope
import app.stackTraceToString
import app.text2.IconSize
import app.unlock.CardShareMenuItem
import app.unlock.MomentsShareOption
import app.unlock.PrivateMessageShareOption
import app.unlock.SaveToAlbumItem
import app.unlock.WechatShareMenuItem
import app.unlock.WeiboShareOption
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.facebook.react.bridge.ReactContext
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.module.share.AlbumImageReactShareControl
import com.tencent.wehear.module.share.AlbumSimpleShareControl
import com.tencent.wehear.module.share.ReactSharePopupController
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 创建 专辑分享面板控制器
 */
internal class AlbumSimpleShareProvider(
    private val shareData: AlbumShareData,
    private val sourceTag: String?,
    private val hostFragment: WehearFragment,
    private val albumId: String,
    private val trackId: String
) : ReactSharePopupController.ShareSheetFactory {

    override fun createSheet(
        controller: ReactSharePopupController,
        scope: CoroutineScope,
        reactContext: Deferred<ReactContext>,
        rootView: FrameLayout
    ): ReactSharePopupController.ShareEventListener {
        val control = AlbumSimpleShareControl(controller, scope, rootView, shareData, true)
        // Started eagerly with async on the given scope, so the cover loads in parallel with the
        // sheet and belongs to that scope; only the copy-link handler awaits it.
        val icon = scope.async {
            suspendCancellableCoroutine<Bitmap?> { cont ->
                // Glide may report more than once; only the first result resumes
                var done = false
                try {
                    // If the host fragment has no context or is detached, Glide is never called
                    // and the icon resolves to null.
                    if (hostFragment.context != null && !hostFragment.isDetached) {
                        AlbumCoverLoader.loadAlbumCover(
                            Glide.with(hostFragment.requireContext()),
                            hostFragment.requireContext(),
                            shareData.album.info,
                            app.text2.IconSize.Size260
                        )
                            .into(object : CustomTarget<Bitmap>() {
                                // Clearing does not resume the continuation; only success or
                                // failure does.
                                override fun onLoadCleared(placeholder: Drawable?) {

                                }

                                // A failed load yields a null icon rather than an exception, so
                                // anyone awaiting it only needs a null check.
                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    if (!done) {
                                        done = true
                                        cont.resume(null)
                                    }
                                }

                                override fun onResourceReady(
                                    resource: Bitmap,
                                    transition: Transition<in Bitmap>?
                                ) {
                                    if (!done) {
                                        done = true
                                        cont.resume(resource)
                                    }
                                }
                            })
                    } else {
                        cont.resume(null)
                    }
                } catch (t: Throwable) {
                    // Cancellation is left to the cancellable continuation; any other error, such
                    // as requireContext throwing IllegalStateException, resolves the icon to null.
                    if (t !is CancellationException) {
                        cont.resume(null)
                    }
                }
            }
        }

        // Click reporting is installed only for a non-null, non-empty source tag, and in that case
        // the popup-enter log is sent once per created sheet.
        if (sourceTag.isNullOrEmpty().not()) {
            LogCollect.logEnterAction(
                "popup",
                "popupType=album_share&albumId=${shareData.album.id}"
            )
            // Maps the class of the chosen menu item to a report label, e.g. WeiboShareOption
            // gives share_weibo; any unlisted class gives share_other.
            control.shareCallback = { _, data, shareToTag ->
                val shareToText = when (shareToTag) {
                    WechatShareMenuItem::class.java -> "share_wechat_friends"
                    MomentsShareOption::class.java -> "share_wechat_moments"
                    WeiboShareOption::class.java -> "share_weibo"
                    CardShareMenuItem::class.java -> "share_cards"
                    SaveToAlbumItem::class.java -> "save_pic"
                    PrivateMessageShareOption::class.java -> "message_friends"
                    else -> "share_other"
                }
                LogCollect.logCommonReport(
                    "album_share_window",
                    shareToText,
                    action = "click",
                    value = data.album.id
                )
            }
        }
        // Gets or creates the sheet for this data and quality flag, then logs player action 36
        // using the constructor's albumId and trackId, not the ids inside data.
        control.downloadCallback = { fragment, data, highDefine ->
            controller.getOrCreateShareSheet(AlbumShareControlFactory(data, highDefine))
                .attachFragment(fragment)
            LogCollect.logPlayerAction(
                36,
                fragment.getBusinessScene(),
                "albumId=$albumId&trackId=$trackId",
                fragment.schemeInfo.scheme
            )
        }
        control.copyLinkCallback = { fragment, data, highDefine ->
            val shareControl =
                controller.getOrCreateShareSheet(AlbumShareControlFactory(data, highDefine))
            shareControl as AlbumImageReactShareControl
            if (control.dialogView != null) {
                shareControl.onImagesReady = { bitmaps ->
                    AppScope.appScope.launch {
                        // Prefers the first rendered image; with an empty list it falls back to
                        // the earlier cover load, which may itself be null.
                        val bitmap = if (bitmaps.isNotEmpty()) {
                            bitmaps[0]
                        } else {
                            icon.await()
                        }
                        // With no bitmap at all, neither the share log nor the Weibo share
                        // happens.
                        if (bitmap != null) {
                            // A failure while building or sending the log is only warned about, so
                            // it cannot stop the share below.
                            try {
                                LogCollect.logAppShare(
                                    7,
                                    scene = fragment.schemeInfo.scheme,
                                    "shareType=0&shareSelect=${if (highDefine) 1 else 0}&albumId=${data.album.info.albumId}&trackId=${data.track?.info?.trackId ?: ""}&isSubscribed=${
                                        if (data.album.infoExtra?.isSubscribed == true) 1 else 0
                                    }&entrance=${data.entrance}"
                                )
                            } catch (t: Throwable) {
                                AppLoggers.logger().warn(
                                    control.TAG,
                                    "something wrong when do share log collect, e:${
                                        stackTraceToString(
                                            t
                                        )
                                    }"
                                )
                            }
                            // Quality argument is 2 for high definition and 1 otherwise.
                            controller.shareToWeibo(
                                fragment, bitmap, if (highDefine) {
                                    2
                                } else {
                                    1
                                }
                            )
                        }
                    }
                }
                shareControl.attachFragment(fragment)
            }
        }

        return control
    }

    override fun isReusable(shareSheet: ReactSharePopupController.ShareEventListener): Boolean {
        return when (shareSheet) {
            is AlbumSimpleShareControl -> {
                // Reuse compares only shareData with ==, i.e. equals; the tag, fragment and ids of
                // this provider are not checked.
                shareSheet.shareData == shareData
            }

            else -> false
        }
    }
}
