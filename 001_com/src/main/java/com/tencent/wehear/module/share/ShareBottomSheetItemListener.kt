/*
 * Routes taps on the album share bottom sheet to a share path: WeChat chat or moments, a share
 * card, a private message to a chosen friend, or copying the link. Each accepted tap builds a
 * fresh AlbumShareHandler bound to the fragment's lifecycle scope and ends by dismissing the
 * action's H5 popup. The card option only sets the flag instead of sharing directly, leaving the
 * follow-up to whoever reads it.
 */
package com.tencent.wehear.module.share

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope

import com.tencent.wehear.arch.WehearFragment
import app.registry.CallbackRegistry
import app.central.SchemeMatcher
import app.scheme.SchemeUrls
import com.tencent.wehear.ui.dialog.AlbumShareDialogView
import com.tencent.wehear.ui.dialog.BaseShareDialogView
import app.unlock.CardShareMenuItem
import app.unlock.OtherShareOption
import app.unlock.WechatShareMenuItem
import app.unlock.MomentsShareOption
import app.unlock.PrivateMessageShareOption
import com.tencent.weread.ds.hear.user.HearUserRepository
import of.AppScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.jvm.internal.Ref
import org.koin.core.context.GlobalContext

/** 分享底部弹框点击监听 */
class ShareBottomSheetItemListener(
    private val view: AlbumShareDialogView,
    private val action: ShareAction,
    private val fragment: WehearFragment,
    private val shareData: ShareData,
    private val sourceTag: String,
    private val flag: Ref.BooleanRef
) : BaseShareDialogView.Listener {
    override fun onAction(tag: Any?, data: Any?) {
        // Taps arriving while the fragment is below STARTED are ignored entirely, and the popup is
        // then left open.
        if (!fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            return
        }
        val handler = AlbumShareHandler(
            fragment.lifecycleScope,
            context = view.context,
            shareData = shareData.toAlbumShareData(),
            scene = sourceTag
        )
        // A missing H5 share view counts as H5 sharing being off.
        val useH5Share = action.h5ShareView?.isH5ShareEnabled() ?: false
        handler.trackSelected = useH5Share
        // The tag is compared with option class objects, so it must be the Class of the menu item;
        // any other tag only dismisses the popup.
        when (tag) {
            WechatShareMenuItem::class.java -> handler.shareWebPageToWX(true)
            MomentsShareOption::class.java -> handler.shareWebPageToWX(false)
            CardShareMenuItem::class.java -> flag.element = true
            PrivateMessageShareOption::class.java -> {
                // 选择好友后，查询该用户并确认分享
                val requestCode = ++CallbackRegistry.nextRequestCode
                // The handler receives the picked friend's id as its second argument and returns
                // false right away; the lookup and confirmation finish later on the app scope.
                CallbackRegistry.handlers[requestCode] = { _, friendId ->
                    AppScope.appScope.launch {
                        val user = HearUserRepository.getUser(friendId)
                        // If no user is found for the id, no share is confirmed.
                        user?.let {
                            // Confirmation switches to the main thread and reuses the H5 flag read
                            // at tap time.
                            withContext(Dispatchers.Main) {
                                action.confirmShareToFriend(
                                    fragment,
                                    shareData,
                                    useH5Share,
                                    it
                                )
                            }
                        }
                    }
                    false
                }
                // Builds a selectFriend scheme URL carrying the request code and passes it to the
                // SchemeMatcher resolved from the global Koin root scope.
                SchemeUrls.create("selectFriend", false).apply {
                    put("selectFriendAction", requestCode)
                }.build().let {
                    GlobalContext.get()
                        .scopeRegistry.rootScope
                        .get<SchemeMatcher>(SchemeMatcher::class, null, null)
                        .matches(it)
                }
            }
            OtherShareOption::class.java -> handler.copyLink()
            else -> {}
        }
        // Runs for every tag, recognized or not, once the lifecycle check has passed.
        action.h5Popup?.dismiss()
    }

    /**
     * Only the H5 popup is dismissed here; the flag is left unchanged.
     */
    override fun dismiss() {
        action.h5Popup?.dismiss()
    }
}
