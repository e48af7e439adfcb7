/*
 * Shares a podcast image to WeChat once an image URI arrives and resolves the promise with whether
 * the share succeeded. Invoking the callback launches a coroutine in the lifecycle scope and opens
 * a WX transaction under a fixed state. It sends the bitmap and then waits on the response channel
 * for WeChat's reply.
 */
package com.tencent.wehear.reactnative.modules

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.LifecycleCoroutineScope
import com.facebook.react.bridge.Promise
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.wehear.util.WXShareHelper
import com.tencent.wehear.wxapi.WXEntryActivity
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.ClosedReceiveChannelException

internal class SharePodcastImageCallback(private val lifecycleScope: LifecycleCoroutineScope, private val context: Context, private val bitmap: Bitmap, private val promise: Promise) : (String) -> Unit {
    override fun invoke(uri: String) {
        lifecycleScope.launch {
            val state = "shareApplyPodcastImage"
            WXEntryActivity.runWithWxTransaction(state, true) { transaction, resp ->
                try {
                    // An empty URI or a failed send resolves false without waiting for any
                    // response.
                    val result = if (uri.isEmpty()) false else WXShareHelper.shareImage(context, true, bitmap, transaction, uri)
                    if (!result) {
                        promise.resolve(false)
                    } else {
                        // A closed channel yields null, which resolves false.
                        val wxResponse = resp.receiveCatching().getOrNull()
                        promise.resolve(wxResponse?.errCode == BaseResp.ErrCode.ERR_OK)
                    }
                } catch (t: Throwable) {
                    // Cancellation and channel closing leave the promise unsettled; any other
                    // error rejects it.
                    if (t !is CancellationException && t !is ClosedReceiveChannelException) promise.reject(t)
                }
            }
        }
    }
}
