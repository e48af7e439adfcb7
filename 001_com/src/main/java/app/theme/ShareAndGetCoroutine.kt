/*
 * Opens a share transaction and shares a web page that carries the account's vid. It then waits on
 * that transaction's response channel. Only a response of type 2 with error code 0 starts the
 * exchange in the fragment's scope and shows the push permission dialog on a top activity that is
 * not finishing. Any throwable is logged with the item index and not rethrown.
 */
package app.theme

import lifecycle.FragmentScopes
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.wehear.arch.WeHearFragmentActivity
import com.tencent.wehear.core.central.SyvoDexExchangeItem
import com.tencent.wehear.module.feature.ShareWeChatFeature
import com.tencent.wehear.util.WXShareHelper
import com.tencent.wehear.wxapi.WXEntryActivity
import com.tencent.weread.component.feature.Features
import kotlinx.coroutines.launch
import app.activity.LogTagOwner.TagHelper
import app.central.AppLoggers
import moshi.internal.showPushPermissionRequestDialog
import app.central.vid
import lifecycle.ActivityTracker

/**
 * 唤起微信网页分享，分享成功（type == 2 且 errCode == 0）后发起兑换。
 * 出错时只记录日志。
 */
suspend fun WeHearFragmentActivity.shareAndGetCoroutine(item: SyvoDexExchangeItem){
    WXEntryActivity.runWithWxTransaction("syvoDexExchange",true){ transaction, respChannel ->
        try {
            val isWxSessionSupport = Features.get<Boolean>(ShareWeChatFeature::class.java)
            // A null vid leaves the query parameter empty rather than writing the text "null".
            val miniProgramUrl = "https://app.example/page/welfare?source=exchange&shareUserVid=${account.vid ?: ""}"
            val success = WXShareHelper.instance.shareWebPage(
                this@shareAndGetCoroutine,
                isWxSessionSupport,
                "我正在使用微信听书，这些免费专辑还不错，一起来听吧！",
                null,
                miniProgramUrl,
                "送你精彩专辑，开始畅听吧！",
                transaction
            )

            // When the share call fails, the channel is never read and no exchange starts.
            if (!success) return@runWithWxTransaction

            // If the channel is closed, receiveCatching gives a failed result and getOrNull
            // returns null, so the check below is false and nothing throws.
            val resp = respChannel.receiveCatching().getOrNull() as BaseResp?
            if (resp?.type == 2 && resp.errCode == 0) {
                FragmentScopes.scopeOf(this@shareAndGetCoroutine).launch {
                    SyvoDexExchangeSuspend(this@shareAndGetCoroutine, item).exchange()
                }
                (ActivityTracker.get().topActivity)?.let {
                    if (!it.isFinishing) {
                        showPushPermissionRequestDialog(it,"share")
                    }

                }
            }
        } catch (e: Throwable) {
            AppLoggers.getDefaultLogger().e(TagHelper.defaultTag(this@shareAndGetCoroutine), "shareAndGet failed: ${item.itemIdx}", e)
        }
    }
}
