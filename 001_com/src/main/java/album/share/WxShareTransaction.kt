/*
 * Shares a bitmap to WeChat inside a transaction from WXEntryActivity.runWithWxTransaction, then
 * waits on the transaction's channel for WeChat's reply. A success toast appears only when the
 * share call returns true and the reply is a send-message response with ERR_OK; Moments shares
 * also record a ShareToMoment click.
 */
package album.share

import android.graphics.Bitmap
import app.central.AppLoggers
import app.recorder.ToastUtil
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.wehear.module.share.ReactImageReactShareControl
import com.tencent.wehear.util.WXShareHelper
import com.tencent.wehear.wxapi.WXEntryActivity
import kotlin.coroutines.cancellation.CancellationException

// 在微信事务中分享图片，并等待微信的回调结果
class WxShareTransaction(
    private val uri: String,
    private val shareControl: ReactImageReactShareControl,
    private val toFriend: Boolean,
    private val bitmap: Any,
    private val reportToMoment: Boolean,
) {
    suspend fun execute() {
        WXEntryActivity.runWithWxTransaction("shareReactImage", true) { transaction, channel ->
            try {
                // An empty uri short-circuits to false, so nothing is shared and no reply is
                // awaited.
                val success = uri.isNotEmpty() && WXShareHelper.shareImage(
                    shareControl.rootView.context, toFriend, bitmap as Bitmap, transaction, uri,
                )
                if (success) {
                    // A closed channel yields null, which ends the transaction without a toast.
                    val resp: BaseResp? = channel.receiveCatching().getOrNull()
                    if (resp != null && resp.type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
                        if (reportToMoment) shareControl.mineService.recordBottomSheetClick("ShareToMoment")
                        ToastUtil.show("分享成功")
                    }
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the coroutine can still be cancelled, since the
                // catch below would otherwise absorb it.
                throw e
            } catch (th: Throwable) {
                // Any other failure, including a bitmap that is not a Bitmap, is only logged and
                // never rethrown.
                AppLoggers.logger.error(shareControl.TAG, "share album image error: $th")
            }
        }
    }
}
