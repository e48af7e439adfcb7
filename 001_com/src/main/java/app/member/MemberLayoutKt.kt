/*
 * Builds the member page in Compose and holds top-level state shared with its helpers.
 * memberLayout collects member info, rights and price items from three StateFlows, records each
 * shown product id, and stores the list's window position in layoutCoordinates on every placement.
 * ShareFreeExposureCheck reads that position and reports the share-free card's exposure only while
 * exposureReady is false, then sets it. sendGiftShareAction returns a suspend action that shares a
 * gift card to WeChat and waits on a channel for the result. Because the state lives in top-level
 * vars, every caller in the process sees the same values.
 */
package app.member

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.tencent.wehear.business.member.view.MemberRightView
import com.tencent.wehear.core.central.RightInfo
import member.right.MemberRightAdapter
import app.formatCents
import com.tencent.wehear.core.central.MemberInfo
import com.tencent.wehear.core.central.MemberPriceItem
import kotlinx.coroutines.flow.StateFlow
import android.graphics.Bitmap
import androidx.compose.ui.layout.LayoutCoordinates
import app.recorder.ToastUtil
import app.central.AppLoggers
import app.central.MemberRepository
import androidx.compose.ui.layout.boundsInWindow
import app.util2.CommonUtils
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.wehear.core.central.ShareExperienceCardInfo
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.util.WXShareHelper
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.CancellationException

/**
 * A shared do-nothing () -> Unit for places that require a callback but want no action.
 */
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
        val bounds = coordinates.boundsInWindow()
        // The first check passes only if the node's visible window height is at least its laid-out
        // height, meaning it is not clipped. For example, a 100px node showing from 500 to 560
        // gives 60 < 100, so the check is skipped.
        if (!exposureReady && bounds.bottom - bounds.top >= coordinates.size.height) {
            val container = layoutCoordinates
            if (container != null) {
                val containerTop = container.boundsInWindow().top
                val containerBottom = container.boundsInWindow().bottom
                val top = bounds.top
                val bottom = bounds.bottom
                // The node must also sit fully inside the page list's window bounds. The top <
                // bottom test rules out a zero-height rect.
                if (top >= containerTop && bottom <= containerBottom && top < bottom) {
                    // The flag is set before reporting, so later calls skip both reports.
                    exposureReady = true
                    LogCollect.logCommonReport(
                        "member",
                        "share_free_member_x_days",
                        action = "exposure",
                        value = "1",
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
        // apply changes this same bitmap rather than a copy. A null bitmap passes through as a
        // null image.
        val image = bitmap?.apply { setHasAlpha(false) }
        val url = String.format(
            "https://gift.app.example/member-gift/index?senderVid=%s&giftId=%s",
            vid,
            info.giftId
        )
        // The channel is awaited only when the share call returns true. Otherwise the action ends
        // with nothing logged.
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
            // Suspends until a response arrives. A closed channel yields null through getOrNull.
            val resp = channel.receiveCatching().getOrNull()
            // Anything but a response with type 2 and errCode 0, including a closed channel,
            // counts as failure and is only logged.
            if (resp == null || resp.type != 2 || resp.errCode != 0) {
                AppLoggers.defaultLogger.i(
                    "MemberLayout",
                    "doSendGift failed: giftId:${info.giftId}, vid=$vid, baseResp.type=${resp?.type}, baseResp.errCode=${resp?.errCode}"
                )
            } else {
                ToastUtil.show("赠送成功")
                // Member info is refreshed through the MemberRepository resolved from Koin, so the
                // page's flows can pick up the change.
                CommonUtils.getKoin().get<MemberRepository>().refresh("consume")
                AppLoggers.defaultLogger.i("MemberLayout", "doSendGift success")
            }
        }
    } catch (e: Throwable) {
        // Cancellation is rethrown so the caller's coroutine still cancels. Every other error is
        // logged and swallowed.
        if (e is CancellationException) throw e
        AppLoggers.defaultLogger.e("MemberLayout", "doSendGift failed: giftId:${info.giftId}, vid=$vid", e)
    }
}

/** Product ids of the price rows shown on the member page; cleared when the page is built again. */
val exposedProductIds: MutableSet<String> = mutableSetOf()

/** Set once the share-free-member card was reported as seen on the current page. */
var exposureReady = false

/** Where the member page's list lies in the window; exposure is checked against it. */
var layoutCoordinates: LayoutCoordinates? = null

/**
 * The member page: the member card when member info is known, the member rights, one row per price item (a tap hands
 * the item to onActionClick), and the member agreement link at the end.
 */
@Composable
fun memberLayout(
    context: Context,
    memberInfoFlow: StateFlow<MemberInfo?>,
    priceItemsFlow: StateFlow<List<MemberPriceItem>?>,
    onActionClick: ((MemberPriceItem) -> Unit)?,
    onClickVipAgreement: (() -> Unit)?,
    rightsFlow: StateFlow<List<RightInfo>?>
) {
    // Each read subscribes this composable, so an emission from any of the three flows recomposes
    // the page.
    val memberInfo by memberInfoFlow.collectAsState()
    val rights by rightsFlow.collectAsState()
    val priceItems by priceItemsFlow.collectAsState()
    // Built outside the Column so AnimatedVisibility is the plain one, not ColumnScope's.
    val card: (@Composable () -> Unit)? = memberInfo?.let { info ->
        { AnimatedVisibility(visible = true, content = MemberCardLambda(info).content) }
    }
    // onGloballyPositioned overwrites the shared layoutCoordinates whenever the list is placed.
    // ShareFreeExposureCheck measures against that value.
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .onGloballyPositioned { layoutCoordinates = it }
            .padding(horizontal = 20.dp)
    ) {
        // The card appears only once member info is non-null. Top padding applied after height
        // sits inside the 96dp, leaving 84dp for the card.
        card?.let { content ->
            Box(Modifier.fillMaxWidth().height(96.dp).padding(top = 12.dp)) {
                content()
            }
        }
        // The member rights beside a non-member's, a card a page.
        if (!rights.isNullOrEmpty()) {
            // The factory builds the view once; the update lambda reruns on recomposition and
            // resubmits the current rights to the pager's adapter.
            AndroidView({ MemberRightView(it) }, Modifier.fillMaxWidth().height(160.dp)) {
                (it.viewPager.adapter as MemberRightAdapter).submitList(rights)
            }
        }
        // A null list draws no rows. Ids are added on every recomposition, and the set keeps each
        // one once.
        priceItems?.forEach { item ->
            exposedProductIds.add(item.productId)
            // A promo applies only when it has both a non-blank label and a positive price. For
            // example, a promo label with promoPrice 0 falls back to the regular label and price.
            val hasPromo = !item.promoLabel.isNullOrBlank() && item.promoPrice > 0
            // The first padding lies outside the click area, so the 12dp gap is not tappable while
            // the 14dp vertical padding is.
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(top = 12.dp)
                    .clickable { onActionClick?.invoke(item) }
                    .padding(vertical = 14.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(Modifier.weight(1f)) {
                    Text(item.name, fontSize = 16.sp, fontWeight = FontWeight.Medium)
                    // The label follows the same hasPromo choice as the price, so label and price
                    // always come from the same offer.
                    val label = if (hasPromo) item.promoLabel else item.label
                    if (!label.isNullOrBlank()) {
                        Text(label, fontSize = 12.sp)
                    }
                }
                Text(
                    "¥" + formatCents(if (hasPromo) item.promoPrice else item.price),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(item.actionWord, Modifier.padding(start = 12.dp), fontSize = 14.sp)
            }
        }
        // The agreement link always ends the list. With a null onClickVipAgreement, tapping it
        // does nothing.
        Text(
            "《会员服务协议》",
            Modifier
                .padding(vertical = 20.dp)
                .clickable { onClickVipAgreement?.invoke() },
            fontSize = 12.sp
        )
    }
}
