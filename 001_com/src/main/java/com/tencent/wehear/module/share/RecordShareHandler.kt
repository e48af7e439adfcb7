/*
 * Builds and sends WeChat invitations to a recording room. shareWebPageToWX is the entry point: it
 * shows a loading dialog, logs the share, then runs in the room's coroutine scope inside a WeChat
 * transaction. There it builds a title, host name and description from room state and sends one of
 * three things: a mini program card, an image, or a web page with the album cover. IconTarget
 * turns Glide's load callbacks into a suspend result. After a send is started, the code waits for
 * WeChat's reply and calls onShared only when the reply reports success.
 */
package com.tencent.wehear.module.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.business.recorder.RecordViewModel
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.module.feature.ViopInviteAudienceUseMiniProgram
import com.tencent.wehear.util.WXShareHelper
import com.tencent.wehear.wxapi.WXEntryActivity
import com.tencent.weread.component.feature.Features
import com.tencent.weread.ds.hear.user.UserTO
import com.tencent.weread.ds.hear.voip.room.NotInRoomException
import app.audio.connect.AlbumCoverLoader
import app.text2.IconSize
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.math.min
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import app.central.AppLoggers
import app.activity.LogTagOwner
import app.voip.room.CoroutineRoomInfo
import app.voip.room.RoomActions
import app.voip.room.RoomRole
import app.voip.room.RoomScope
import app.voip.room.RoomStateContext
import app.recorder.ToastUtil

/**
 * onShared is invoked only after WeChat replies with a successful send response.
 */
class RecordShareHandler(
    val fragment: WehearFragment,
    val viewModel: RecordViewModel,
    val context: Context,
    val user: UserTO,
    val role: RoomRole,
    val scene: String,
    val onShared: (() -> Unit)? = null
): LogTagOwner {
    /**
     * Built once at construction, so room id, album id and inviter are those current when the
     * handler was created; role is inserted through its string form.
     */
    val shareUrl = "https://share.example/recording/index?roomid=${viewModel.getRoomId()}&inviter=${user.vid}&roleType=$role&albumId=${viewModel.getAlbumId()}"

    /**
     * Album cover cache filled by shareBitmapToWX; a failed load stores null, so the next share
     * tries to load it again.
     */
    var shareBitmap: Bitmap? = null

    // Resumes the continuation only once, with the loaded bitmap or null on failure.
    class IconTarget(private val continuation: CancellableContinuation<Bitmap?>): CustomTarget<Bitmap>() {
        /**
         * Glide may report more than once, but a continuation may be resumed only once; a second
         * resume would throw IllegalStateException.
         */
        private var done = false

        override fun onLoadCleared(placeholder: Drawable?) {

        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            if (!done) {
                done = true
                continuation.resume(null)
            }
        }

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            if (!done) {
                done = true
                continuation.resume(resource)
            }
        }
    }

    /**
     * Yields null when the view model has no album, when Glide fails, or when any exception is
     * thrown, which is logged.
     */
    suspend fun loadAlbumIcon(): Bitmap? {
        return try {
            val album = viewModel.getAlbum() ?: return null
            return suspendCancellableCoroutine { continuation ->
                try {
                    Glide.with(context).let { glide ->
                        AlbumCoverLoader.loadAlbumCover(glide, context, album.info, IconSize.Size56)
                    }.into(IconTarget(continuation))
                } catch (e: Throwable) {
                    // A setup error resumes with null so the suspended caller does not wait
                    // forever; a cancellation is not resumed because cancelling already ends the
                    // wait.
                    if (e !is CancellationException) {
                        continuation.resume(null)
                    }
                }
            }
        } catch (e: Throwable) {
            AppLoggers.getDefaultLogger().e(TAG, "fetch icon error: ", e)
            null
        }
    }

    private suspend fun shareBitmapToWX(isFriend: Boolean, title: String, url: String, desc: String, token: String): Boolean {
        // Reuses the cached cover when present, otherwise loads it and caches the result, null
        // included.
        val bitmap = shareBitmap ?: loadAlbumIcon().also {
            shareBitmap = it
        }
        // The returned flag decides whether shareWebPageToWX waits for WeChat's reply.
        return WXShareHelper.shareWebPage(
            context, isFriend, title, bitmap, url, desc, token
        )
    }

    /**
     * A blank image URL gives null, which makes shareWebPageToWX fall back to the web page share.
     */
    private suspend fun loadShareBitmap(isFriend: Boolean): Bitmap? {
        return try {
            val imgUrl = RoomActions.getShareImageUrlForMiniProgram(isFriend)
            if (imgUrl.isBlank()) {
                null
            } else suspendCancellableCoroutine { continuation ->
                try {
                    Glide.with(context).asBitmap()
                        .load(imgUrl)
                        .into(IconTarget(continuation))
                } catch (e: Throwable) {
                    if (e !is CancellationException) {
                        continuation.resume(null)
                    }
                }
            }
        } catch (e: Throwable) {
            AppLoggers.getDefaultLogger().e(TAG, "loadShareBitmap error: ", e)
            null
        }
    }

    /**
     * isFriend true targets a chat (log code 1, campaign "wechat"); false targets moments (log
     * code 2, campaign "moment").
     */
    fun shareWebPageToWX(isFriend: Boolean) {
        val roomId = viewModel.getRoomId()
        val inviter = user.vid
        // The loading dialog is created only while the fragment is resumed; otherwise the share
        // runs without it, and every later dismiss is null-safe.
        var dialog: QMUITipDialog? = if (fragment.isResumed) {
            QMUITipDialog.Builder(fragment.requireContext())
                .setTipWord("加载中")
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .create()
        } else null
        dialog?.show()
        LogCollect.logAppShare(
            if (isFriend) 1 else 2,
            scene,
            "roomId=$roomId&inviter=${inviter}&roleType=${role}&albumId=${viewModel.getAlbumId()}"
        )
        // Example: isFriend true, roomId 42, inviter 7 gives
        // "utm_source=recorder&utm_campaign=wechat&utm_term=42&utm_content=podcaster&senderVid=7".
        val paramAdded = "utm_source=recorder&utm_campaign=${
            if (isFriend) "wechat" else "moment"
        }&utm_term=${roomId}&utm_content=podcaster&senderVid=${inviter}"
        // With no room scope nothing is launched and the trailing elvis dismisses the dialog;
        // otherwise the work is tied to the room's scope.
        viewModel.roomState.value?.roomScope?.launch {
            // The token is passed to every share call, and the channel later delivers WeChat's
            // reply.
            WXEntryActivity.runWithWxTransaction("shareRecord", true) { token, channel ->
                val roomScope = viewModel.roomState.value?.roomScope
                // The room info comes from the RoomScope itself or from the scope's coroutine
                // context; if neither has it, NotInRoomException is thrown. A missing album name
                // gives an empty title.
                val albumTitle = if (roomScope != null) {
                    val roomInfo = (roomScope as? RoomScope)?.coroutineRoomInfo
                        ?: roomScope.coroutineContext[CoroutineRoomInfo]
                        ?: throw NotInRoomException()
                    roomInfo.albumInfo.value?.name ?: ""
                } else ""
                val hostScope = viewModel.roomState.value?.roomScope
                // The host name is the first member whose role is host, or empty when there is
                // none.
                val hostName = if (hostScope != null) {
                    val roomState = (hostScope as? RoomScope)?.hostStatusHolder?.state
                        ?: hostScope.coroutineContext[RoomStateContext]?.state
                        ?: throw NotInRoomException()
                    roomState.value?.members?.firstOrNull { it.roleType == RoomRole.host }?.user?.name ?: ""
                } else ""
                // An anchor invites others to speak. Any other role lists up to three speakers,
                // e.g. speakers A, B, C, D give "A、B、C正在开麦，邀请你一起来围观".
                val desc = when (role) {
                    RoomRole.anchor -> {
                        "${user.name}邀请你一起来开麦录节目"
                    }

                    else -> {
                        // Speakers are read only when the scope is a RoomScope; otherwise the
                        // generic text is used.
                        val speakers = (viewModel.roomState.value?.roomScope as? RoomScope)?.coroutineRoomInfo?.memberState?.value?.speaker
                        if (speakers.isNullOrEmpty()) {
                            "邀请你一起来围观"
                        } else {
                            val sb = StringBuilder()
                            for (i in 0 until min(speakers.size, 3)) {
                                if (i != 0) {
                                    sb.append("、")
                                }
                                sb.append(speakers[i].user.name)
                            }
                            sb.append("正在开麦，邀请你一起来围观")
                            sb.toString()
                        }
                    }
                }
                val finalUrl = "$shareUrl&${paramAdded}"
                try {
                    var imageBitmap: Bitmap? = null
                    // The image path is tried only for audience members with the mini program
                    // feature on; in every other case imageBitmap stays null.
                    val imageUsed = Features.get(ViopInviteAudienceUseMiniProgram::class.java)
                            && role == RoomRole.audience
                    if (imageUsed) {
                        imageBitmap = loadShareBitmap(isFriend)
                    }
                    // A friend share with an image sends a mini program card that opens the live
                    // player for this room, with finalUrl as its web page. A moments share with an
                    // image sends the image itself. Without an image, a web page is sent. The
                    // dialog is closed before each send.
                    val result = if (imageBitmap != null) {
                        if (isFriend) {
                            dialog?.dismiss()
                            dialog = null
                            WXShareHelper.shareMiniProgram(
                                context,
                                "${hostName}正在录节目：$albumTitle",
                                desc,
                                imageBitmap,
                                "/pages/livePlayer/index?roomid=$roomId",
                                finalUrl,
                                token
                            )
                        } else {
                            var imageUri = ""
                            // The callback runs before grantImageUriAsync returns.
                            WXShareHelper.grantImageUriAsync(context, imageBitmap) { imageUri = it }
                            dialog?.dismiss()
                            dialog = null
                            // A blank URI means no URI was granted, so the image is not sent and
                            // the result is false.
                            if (imageUri.isBlank()) {
                                false
                            } else {
                                WXShareHelper.shareImage(context, false, imageBitmap, token, imageUri)
                            }
                        }
                    } else {
                        dialog?.dismiss()
                        dialog = null
                        shareBitmapToWX(isFriend, albumTitle, finalUrl, desc, token)
                    }
                    // WeChat's reply is awaited only when the share call reported it was sent.
                    if (result) {
                        // getOrNull yields null if the channel closed without a reply, and then no
                        // toast is shown.
                        val resp: BaseResp? = channel.receiveCatching().getOrNull()
                        // type 2: response to a message sent to WeChat
                        if (resp != null && resp.type == 2 && resp.errCode == 0) {
                            ToastUtil.show("发送成功")
                            onShared?.invoke()
                        }
                    }
                } catch (e: Throwable) {
                    // Load and share errors are logged here and do not escape the transaction
                    // block.
                    AppLoggers.getDefaultLogger().e(TAG, "share room error", e)
                }
                // Closes the dialog on paths that never reached an earlier dismiss, such as an
                // exception thrown before the send.
                dialog?.dismiss()
            }
        } ?: dialog?.dismiss()
    }
}
