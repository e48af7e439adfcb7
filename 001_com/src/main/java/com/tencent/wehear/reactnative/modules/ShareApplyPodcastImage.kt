/*
 * Shares a podcast image by loading its bitmap on the IO dispatcher, then asking WXShareHelper to
 * grant an image URI for that bitmap, with a SharePodcastImageCallback handling the result.
 */
package com.tencent.wehear.reactnative.modules

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import com.facebook.react.bridge.Promise
import com.tencent.wehear.util.WXShareHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend inline fun CallNativeMethodWithCallBack.shareApplyPodcastImage(
  context: Context,
  lifecycleScope: LifecycleCoroutineScope,
  promise: Promise
) {
  // Loading runs off the caller's thread, and the function resumes on its original context before
  // the grant call.
  val bitmap = withContext(Dispatchers.IO) {
    loadPodcastBitmap(context)
  }
  // The promise is not settled here; the callback receives it along with the same bitmap and
  // lifecycle scope.
  WXShareHelper.instance.grantImageUriAsync(
    context,
    bitmap,
    callback = SharePodcastImageCallback(
      lifecycleScope,
      context,
      bitmap,
      promise
    )
  )
}
