/*
 * Builds the share actions for an album share popup opened from an H5 page, sending each tapped
 * item of an AlbumShareDialogView to an AlbumShareHandler, to the inherited callback or to an
 * in-app friend flow. The in-app flow registers a callback in FriendSelectRegistry under a new
 * request code and opens the friend-select scheme carrying that code. When a friend vid comes
 * back, the callback loads that friend and, on the main thread, calls confirmShareToFriend. That
 * method shows a track or album send sheet, and only a confirmed dismissal sends the chat message
 * and opens the chat session.
 */
package com.tencent.wehear.module.share

import android.content.Context
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.facebook.react.bridge.ReactContext
import com.qmuiteam.qmui.widget.popup.b
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.business.follow.FriendSelectRegistry
import app.recorder.ToastUtil.showToast
import com.tencent.wehear.core.central.SchemeRouter
import app.scheme.SchemeUrls
import com.tencent.wehear.ui.dialog.AlbumShareDialogView
import com.tencent.wehear.ui.dialog.BaseBottomSheet
import com.tencent.wehear.ui.dialog.BaseSendBottomSheet
import com.tencent.wehear.ui.dialog.BaseShareDialogView
import com.tencent.wehear.ui.dialog.CustomShareItem
import com.tencent.wehear.ui.dialog.FriendShareItem
import com.tencent.wehear.ui.dialog.InAppFriendShareItem
import com.tencent.wehear.ui.dialog.MomentsShareItem
import com.tencent.wehear.ui.dialog.QzoneShareItem
import com.tencent.wehear.ui.dialog.SendAlbumBottomSheet
import com.tencent.wehear.ui.dialog.SendTrackBottomSheet
import app.appScope
import com.tencent.weread.ds.hear.chat.ChatRepository
import com.tencent.weread.ds.hear.track.TrackTO
import com.tencent.weread.ds.hear.track.album.AlbumTO
import com.tencent.weread.ds.hear.user.UserRepository
import com.tencent.weread.ds.hear.user.UserTO
import app.logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.context.GlobalContext

internal class AlbumH5ReactShareControl(
    controller: ReactSharePopupController,
    scope: CoroutineScope,
    reactContext: Deferred<ReactContext>,
    rootView: FrameLayout,
    shareData: ShareData
) : AlbumBaseReactShareControl(controller, scope, reactContext, rootView, shareData, true) {

    protected override fun type(): String {
        return "h5"
    }

    override fun initDialogView(fragment: WehearFragment, popup: b, dialogView: AlbumShareDialogView) {
        dialogView.setListener(object : BaseShareDialogView.ShareActionListener {
            override fun dismiss() {
                popup.k()
            }

            override fun onItemClick(tag: Any, flag: Any?) {
                // Taps are ignored once the fragment is below STARTED, so no handler, scheme
                // navigation or popup call runs for a stopped fragment.
                if (!fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    return
                }
                // A fresh handler is built per tap on the fragment's lifecycleScope, so its work
                // is cancelled when the fragment is destroyed.
                val helper = AlbumShareHandler(fragment.lifecycleScope, rootView.context, shareData, fragment.schemeInfo.schemeUrl())
                // A null checked state counts as unchecked. The same value is later passed to
                // confirmShareToFriend, where it chooses between a track and an album message.
                val isCheck = dialogView.isChecked() ?: false
                helper.setFlag(isCheck)
                // Tags are matched against the share item's Class object. A tag that matches no
                // branch still reaches the popup call below.
                when (tag) {
                    FriendShareItem::class.java -> {
                        helper.shareToFriend(null)
                    }
                    MomentsShareItem::class.java -> {
                        helper.shareToMoments(null)
                    }
                    CustomShareItem::class.java -> {
                        // The checked state is read again here rather than reusing isCheck. If no
                        // callback is set, this item does nothing.
                        callback?.invoke(fragment, shareData, dialogView.isChecked() ?: false)
                    }
                    InAppFriendShareItem::class.java -> {
                        // 先选择好友，选中后再弹出发送确认
                        val actionId: Int = FriendSelectRegistry.newRequestCode()
                        // The callback returns false. It runs the friend lookup on appScope rather
                        // than the fragment's lifecycleScope, and a null friend shows no sheet.
                        FriendSelectRegistry.callbacks().put(actionId, { _: Context, friendVid: Long ->
                            appScope().launch {
                                val friend = UserRepository.getFriend(friendVid)
                                friend?.let {
                                    withContext(Dispatchers.Main) {
                                        confirmShareToFriend(
                                            fragment,
                                            isCheck,
                                            friend
                                        )
                                    }
                                }
                            }
                            false
                        })

                        // The scheme carries the request code as selectFriendAction, matching the
                        // key the callback was registered under.
                        val scheme = SchemeUrls.create("selectFriend", false)
                            .put("selectFriendAction", actionId)
                            .put("ps", "1")
                            .build()
                        GlobalContext.get().get<SchemeRouter>().open(scheme)
                    }
                    QzoneShareItem::class.java -> {
                        helper.shareToQzone(null)
                    }
                }
                // This runs after every tag that passed the lifecycle check, including the in-app
                // flow, whose confirmation sheet appears later.
                popup.k()
            }
        })
    }

    suspend fun confirmShareToFriend(
        fragment: WehearFragment,
        isShareTrackMsg: Boolean,
        friend: UserTO
    ) {
        val album: AlbumTO = shareData.albumInfo.album
        val shareTrack: TrackTO? = shareData.trackVO?.track

        // For example, a checked box with a trackVO present gives SendTrackBottomSheet. A checked
        // box with a null trackVO, or an unchecked box, falls back to SendAlbumBottomSheet.
        val sheet: BaseSendBottomSheet = if (isShareTrackMsg && shareTrack != null) {
            SendTrackBottomSheet(
                fragment.requireContext(),
                fragment.schemeFrameViewModel,
                friend,
                album,
                shareTrack
            )
        } else {
            SendAlbumBottomSheet(
                fragment.requireContext(),
                fragment.schemeFrameViewModel,
                friend,
                album
            )
        }
        sheet.setOnDismissListener {
            // Any dismissal whose action is not Confirm sends nothing.
            if (sheet.action != BaseBottomSheet.Action.Confirm) {
                return@setOnDismissListener
            }

            appScope().launch {
                try {
                    // The same condition as the sheet choice is used, so the message type always
                    // matches the sheet the user confirmed.
                    if (isShareTrackMsg && shareTrack != null) {
                        ChatRepository.sendTrackMessage(friend.id, shareTrack.id)
                    } else {
                        ChatRepository.sendAlbumMessage(friend.id, album.id)
                    }
                    // The chat session opens only after the send returns. If the send throws, the
                    // session is not opened, the error is logged and a failure toast is shown.
                    val scheme = SchemeUrls.create("chatSession", false)
                        .put("sessionVid", friend.id)
                        .build()
                    GlobalContext.get().get<SchemeRouter>().open(scheme)
                } catch (th: Throwable) {
                    logger().e(TAG, "confirmShareToFriend: send failed", th)
                    showToast("发送失败")
                }
            }
        }
        // The dismiss listener is attached before showing, so every dismissal of this sheet goes
        // through the Confirm check.
        sheet.show()
    }
}
