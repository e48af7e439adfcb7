/*
 * Shares a web page through WXShareHelper.shareText and reports the result to the React Native
 * promise: true once shareText returns, or a rejection if it throws.
 */
package com.tencent.wehear.reactnative.modules

import android.content.Context
import android.graphics.Bitmap
import com.facebook.react.bridge.Promise
import com.tencent.wehear.util.WXShareHelper
import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.ClosedReceiveChannelException

fun shareWebPageToOther(
  context: Context,
  title: String,
  abstractText: String,
  webpageUrl: String,
  thumbImage: Bitmap?,
  promise: Promise
) {
  try {
    WXShareHelper.instance.shareText(context, title, abstractText, webpageUrl, thumbImage)
    promise.resolve(true)
  } catch (e: Throwable) {
    // Cancellation and closed-channel exceptions leave the promise unsettled; any other Throwable
    // rejects it.
    if (e !is CancellationException && e !is ClosedReceiveChannelException) {
      promise.reject(e)
    }
  }
}
