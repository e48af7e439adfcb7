/*
 * Shares a bitmap with a URI to WeChat inside a named WeChat transaction and answers the JS bridge
 * callback once. It reports success only when WeChat's response carries ERR_OK, and failure in
 * every other case.
 */
package com.tencent.wehear.arch.webview

import android.app.Application
import android.graphics.Bitmap
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.wehear.util.WXShareHelper
import com.tencent.wehear.wxapi.WXEntryActivity
import app.jsbridge.JsBridgeHandler

suspend fun shareWeChatImageSuspend(
    application: Application,
    toTimeline: Boolean,
    bitmap: Bitmap,
    uri: String,
    callback: JsBridgeHandler.ResponseCallback
) {
    WXEntryActivity.runWithWxTransaction("shareApplyPodcastImage", false) { transaction, wxCallback ->
        if (!WXShareHelper.shareImage(application, toTimeline, bitmap, transaction, uri)) {
            callback.respond(JsApiHandler.failure("share error", mapOf()))
            return@runWithWxTransaction
        }
        // A closed or failed channel makes getOrNull yield null, and a null errCode falls through
        // to the failure branch.
        val resp = wxCallback.receiveCatching().getOrNull()
        if (resp?.errCode == BaseResp.ErrCode.ERR_OK) {
            callback.respond(JsApiHandler.success(mapOf()))
        } else {
            callback.respond(JsApiHandler.failure("share error", mapOf()))
        }

    }
}
