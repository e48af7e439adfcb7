/*
 * Performs the WeChat image send as a chain of inner classes. UriHandler is a (String) -> Unit
 * callback that, given the bitmap's uri, launches in the fragment's lifecycleScope.
 * WxTransactionCoroutine opens a WeChat transaction, ShareImageTransaction sends the image and
 * waits for the reply, and SaveAlbumCoroutine notifies the album service. Each level reads its
 * outer instances' fields, so the flags, bitmap, view and shareId flow down without being passed.
 */
package com.tencent.wehear.module.share

import android.graphics.Bitmap
import androidx.lifecycle.lifecycleScope
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.wehear.arch.WehearFragment
import app.recorder.ToastUtil
import app.central.AppLoggers
import app.activity.LogTagOwner
import of.AppScope
import com.tencent.wehear.service.AlbumService
import com.tencent.wehear.ui.dialog.AlbumShareDialogView
import com.tencent.wehear.util.WXShareHelper
import com.tencent.wehear.wxapi.WXEntryActivity
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class SecondDialogCallback(
    private val view: AlbumShareDialogView,
    private val action: ShareAction,
    private val fragment: WehearFragment,
    private val shareId: String
) {
    /**
     * isWxChat selects chat over Moments in the send, while isWxTimeline alone decides whether the
     * album service is notified.
     */
    inner class UriHandler(
        private val isWxChat: Boolean,
        private val bitmap: Bitmap,
        private val isWxTimeline: Boolean
    ) : (String) -> Unit {
        override fun invoke(uri: String) {
            fragment.lifecycleScope.launch {
                WxTransactionCoroutine(uri).run()
            }
        }

        inner class WxTransactionCoroutine(private val uri: String) {
            suspend fun run() {
                WXEntryActivity.runWithWxTransaction("shareAlbumImage", true) { transaction, channel ->
                    ShareImageTransaction(uri).share(transaction, channel)
                }
            }

            inner class ShareImageTransaction(private val uri: String) {
                suspend fun share(transaction: String, channel: Channel<BaseResp>) {
                    try {
                        // An empty uri or a false return from the helper ends the share without
                        // waiting or showing a toast.
                        if (uri.isNotEmpty()
                            && WXShareHelper.shareImage(view.context, isWxChat, bitmap, transaction, uri)
                        ) {
                            // Wait for WeChat's reply to the sent message
                            val baseResp = channel.receive()
                            // Success needs both a send-message reply and ERR_OK; any other reply
                            // is ignored.
                            if (baseResp.type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                                if (isWxTimeline && shareId.isNotBlank()) {
                                    // Launched in AppScope.appScope, so the service call does not
                                    // belong to the fragment's lifecycleScope.
                                    AppScope.appScope.launch {
                                        SaveAlbumCoroutine().run()
                                    }
                                }
                                ToastUtil.show("分享成功")
                            }
                        }
                    } catch (t: Throwable) {
                        // Errors are logged with the tag resolved from the view and not rethrown,
                        // so a failed share only leaves a log line.
                        AppLoggers.logger().error(
                            LogTagOwner.TagHelper.getTag(view),
                            "share album image error: $t"
                        )
                    }
                }

                inner class SaveAlbumCoroutine {
                    suspend fun run() {
                        // If Koin is not started or has no AlbumService, the call is skipped.
                        val albumService: AlbumService? = org.koin.core.context.GlobalContext.getOrNull()?.getOrNull<AlbumService>()
                        albumService?.onShareToMomentSuccess(shareId)
                    }
                }
            }
        }
    }
}
