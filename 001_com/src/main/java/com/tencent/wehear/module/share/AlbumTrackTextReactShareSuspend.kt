/*
 * Shares an image with text to WeChat inside a WeChat transaction. It then waits on the
 * transaction's response channel and shows a toast only when that reply matches and reports
 * success. Any error thrown inside is logged instead of propagated.
 */
package com.tencent.wehear.module.share

import android.graphics.Bitmap
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.wehear.util.WXShareHelper
import com.tencent.wehear.wxapi.WXEntryActivity
import app.central.AppLoggers
import app.activity.LogTagOwner
import app.recorder.ToastUtil

internal suspend fun AlbumTrackTextReactShareSuspend(
  content: String,
  control: AlbumTrackTextReactShareControl,
  trackShare: Boolean,
  bitmap: Any
) {
  WXEntryActivity.runWithWxTransaction(
    "shareAlbumImage",
    true
  ) { transaction, responseFlow ->
    try {
      // 调用分享
      if (content.isNotEmpty()) {
        // Reached only for non-empty content; bitmap must really be a Bitmap, or the cast throws
        // into the catch below.
        val success = WXShareHelper.shareImage(
          control.rootView.context,
          trackShare,
          bitmap as Bitmap,
          transaction,
          content
        )
        
        // The reply is awaited only when the share call reports success.
        if (success) {
          // receiveCatching does not throw on a closed channel, so getOrNull gives null and no
          // toast appears.
          val response = responseFlow.receiveCatching().getOrNull() as BaseResp?
          if (response != null && response.type == 2 && response.errCode == 0) {
            // 分享成功
            ToastUtil.showToast("分享成功")
          }
        }
      }
    } catch (e: Throwable) {
      AppLoggers.defaultLogger().e(LogTagOwner.of(control), "share album image error: $e")
    }
  }
}
