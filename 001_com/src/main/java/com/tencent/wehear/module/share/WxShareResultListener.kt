package com.tencent.wehear.module.share

import android.graphics.Bitmap
import androidx.lifecycle.lifecycleScope
import app.central.AppLoggers
import app.recorder.ToastUtil
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.wehear.util.WXShareHelper
import com.tencent.wehear.wxapi.WXEntryActivity
import kotlinx.coroutines.launch

/**
 * Takes the shareable uri of the image and sends it to WeChat, chat or timeline, then waits for
 * WeChat's reply. An empty uri sends nothing; only an ERR_OK reply shows the success toast.
 */
class WxShareResultListener(
    private val callback: ShareActionCallback,
    private val isWxChat: Boolean,
    private val bitmap: Bitmap,
    private val isWxTimeline: Boolean,
) : (String) -> Unit {
    override fun invoke(uri: String) {
        val context = callback.dialog.context
        callback.fragment.lifecycleScope.launch {
            WXEntryActivity.runWithWxTransaction("shareAlbumImage", true) { transaction, channel ->
                try {
                    if (uri.isNotEmpty() && WXShareHelper.sendImage(context, isWxChat, bitmap, transaction, uri)) {
                        val resp = channel.receive()
                        if (resp.type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
                            ToastUtil.show("分享成功")
                        }
                    }
                } catch (t: Throwable) {
                    AppLoggers.logger().error(callback.dialog.TAG, "share ${if (isWxTimeline) "timeline" else "chat"} image error: $t")
                }
            }
        }
    }
}
