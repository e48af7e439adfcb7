/*
 * Shares a web page to WeChat inside a WXEntryActivity transaction and settles the promise from
 * the response that arrives on that transaction's channel.
 */
package com.tencent.wehear.reactnative.modules

import android.content.Context
import android.graphics.Bitmap
import com.facebook.react.bridge.Promise
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.wehear.util.WXShareHelper
import com.tencent.wehear.wxapi.WXEntryActivity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.ClosedReceiveChannelException

/**
 * [isToFriend] 是否分享到朋友列表
 */
suspend inline fun shareWebPageToWX(
  context: Context,
  isToFriend: Boolean,
  title: String,
  thumbImage: Bitmap?,
  webpageUrl: String,
  abstractText: String,
  promise: Promise
) {
  // The lambda receives the transaction to pass into the share call and the channel the response
  // is read from.
  WXEntryActivity.runWithWxTransaction("shareApplyPodcastImage", false) { transaction, channel ->
    try {
      if (WXShareHelper.instance.shareWebPage(
          context, isToFriend,
          title,
          thumbImage,
          webpageUrl,
          abstractText,
          transaction
        )
      ) {
        // receiveCatching does not throw on a closed channel; getOrNull then gives null, so the
        // promise resolves false instead of the result being lost.
        val resp = channel.receiveCatching().getOrNull()
        promise.resolve(resp?.errCode == BaseResp.ErrCode.ERR_OK)
      } else {
        // When shareWebPage returns false, no response is awaited and the promise resolves false
        // at once.
        promise.resolve(false)
      }
    } catch (e: Throwable) {
      if (e !is CancellationException && e !is ClosedReceiveChannelException) {
        promise.reject(e)
      }
    }
  }
}
