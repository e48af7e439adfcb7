/*
 * Shares a web page card (title, thumbnail bitmap, description, link) to WeChat inside a WeChat
 * transaction. It then answers the JS bridge callback once: success only on an ERR_OK response,
 * failure otherwise.
 */
package com.tencent.wehear.arch.webview

import android.app.Application
import android.graphics.Bitmap
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.wehear.util.WXShareHelper
import com.tencent.wehear.wxapi.WXEntryActivity
import app.jsbridge.JsBridgeHandler

suspend fun shareWeChatImageWithTitleSuspend(
    application: Application,
    toTimeline: Boolean,
    title: String,
    bitmap: Bitmap,
    desc: String,
    link: String,
    callback: JsBridgeHandler.ResponseCallback
) {
    WXEntryActivity.runWithWxTransaction("shareApplyPodcastImage", false) { transaction, wxCallback ->
        if (!WXShareHelper.shareWebPage(application, toTimeline, title, bitmap, desc, link, transaction)) {
            callback.respond(JsApiHandler.failure("share error", mapOf()))
            return@runWithWxTransaction
        }
        // Suspends until WeChat replies; a closed channel gives null, which counts as failure
        // below.
        val resp = wxCallback.receiveCatching().getOrNull()
        if (resp?.errCode == BaseResp.ErrCode.ERR_OK) {
            callback.respond(JsApiHandler.success(mapOf()))
        } else {
            callback.respond(JsApiHandler.failure("share error", mapOf()))
        }

    }
}
