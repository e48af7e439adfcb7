/*
 * Shares a web page to Weibo by building a text share intent from WXShareHelper, limiting it to
 * the Weibo package and starting it.
 */
package com.tencent.wehear.reactnative.modules

import android.content.Context
import android.graphics.Bitmap
import com.facebook.react.bridge.Promise
import com.tencent.wehear.util.WXShareHelper
import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.ClosedReceiveChannelException

fun shareWebPageToWeibo(
  context: Context,
  title: String,
  abstractText: String,
  webpageUrl: String,
  thumbImage: Bitmap?,
  promise: Promise
) {
  try {
    val intent = WXShareHelper.instance.createShareIntent(
      context,
      StringBuilder().apply {
        append(title)
        append("\n")
        append(abstractText)
        // The newline after the abstract is added only when the abstract is non-empty: title "A",
        // abstract "" and url "u" give "A\nu", while abstract "B" gives "A\nB\nu".
        if (abstractText.isNotEmpty()) {
          append("\n")
        }
        append(webpageUrl)
      }.toString(),
      thumbImage
    )
    // With the package fixed, startActivity throws if no matching activity exists, and that
    // exception rejects the promise.
    intent.setPackage("com.sina.weibo")
    context.startActivity(intent)
    promise.resolve(true)
  } catch (e: Throwable) {
    if (e !is CancellationException && e !is ClosedReceiveChannelException) {
      promise.reject(e)
    }
  }
}
