package app.member

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.ui.layout.LayoutCoordinates
import app.recorder.ToastUtil
import app.central.AppLoggers
import app.central.MemberRepository
import app.fragment.FragmentScopes
import app.util2.CommonUtils
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.wehear.core.central.ShareExperienceCardInfo
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.util.WXShareHelper
import kotlinx.coroutines.channels.Channel

object EmptyCallback : () -> Unit {
    override fun invoke() {
    }
}

/**
 * Reports the share-free-member exposure once, when the observed node is drawn in full
 * and lies inside the bounds of [layoutCoordinates].
 */
object ShareFreeExposureCheck : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        val bounds = FragmentScopes.bounds(coordinates)
        // exposureReady makes this report fire only once. The visible height must reach the
        // measured height, so a partly clipped node is never counted.
        if (!exposureReady && bounds.bottom - bounds.top >= coordinates.size.height) {
            // If the container has not been set yet, nothing is reported and exposureReady stays
            // false, so a later layout pass can still report.
            val container = layoutCoordinates
            if (container != null) {
                val containerTop = FragmentScopes.bounds(container).top
                val containerBottom = FragmentScopes.bounds(container).bottom
                val top = bounds.top
                val bottom = bounds.bottom
                // The node must lie fully inside the container vertically, and top < bottom rules
                // out a zero-height area.
                if (top >= containerTop && bottom <= containerBottom && top < bottom) {
                    exposureReady = true
                    LogCollect.logCommonReport(
                        "member",
                        "share_free_member_x_days",
                        action = "exposure",
                        value = "1",
                        extra = ""
                    )
                    LogCollect.logChargeAction(12, "type=share_free_member_x_days", "")
                }
            }
        }
    }
}

/**
 * Shares a member gift card to WeChat, then waits on the channel for the share result
 * and refreshes the member info when the share went through.
 */
fun sendGiftShareAction(
    context: Context,
    bitmap: Bitmap?,
    vid: Any?,
    info: ShareExperienceCardInfo
): suspend (String, Channel<BaseResp>) -> Unit = { transaction, channel ->
    try {
        // This changes the caller's bitmap itself, because apply returns the same instance.
        val image = bitmap?.apply { setHasAlpha(false) }
        val url = String.format(
            "https://gift.app.example/member-gift/index?senderVid=%s&giftId=%s",
            vid,
            info.giftId
        )
        // The channel is awaited only when the share request was sent. Otherwise the action ends
        // without logging.
        if (WXShareHelper.shareWebPage(
                context,
                true,
                "Hi，送你一张云音会员体验卡",
                image,
                url,
                "邀请你来云音，一起无限畅听。",
                transaction
            )
        ) {
            // A closed channel yields null here instead of throwing, and null is logged as a
            // failure.
            val resp = channel.receiveCatching().getOrNull()
            // Only type 2 with errCode 0 counts as success; any other response only logs.
            if (resp == null || resp.type != 2 || resp.errCode != 0) {
                AppLoggers.defaultLogger.i(
                    "MemberLayout",
                    "doSendGift failed: giftId:${info.giftId}, vid=$vid, baseResp.type=${resp?.type}, baseResp.errCode=${resp?.errCode}"
                )
            } else {
                ToastUtil.show("赠送成功")
                CommonUtils.getKoin().get<MemberRepository>().refresh("consume")
                AppLoggers.defaultLogger.i("MemberLayout", "doSendGift success")
            }
        }
    } catch (e: Throwable) {
        // Any failure, including from the share or refresh, is logged and not rethrown.
        AppLoggers.defaultLogger.e("MemberLayout", "doSendGift failed: giftId:${info.giftId}, vid=$vid", e)
    }
}
