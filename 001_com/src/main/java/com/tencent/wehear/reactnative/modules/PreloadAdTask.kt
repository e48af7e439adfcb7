/*
 * Asks the app-scope GdtAdsService to preload an ad and resolves the React promise with the value
 * its callback passes; without a context it resolves false.
 */
package com.tencent.wehear.reactnative.modules

import com.facebook.react.bridge.Promise
import com.qmuiteam.qmui.arch.QMUIFragment
import com.tencent.wehear.service.GdtAdsService
import app.getLogger2
import app.util2.CommonUtils

class PreloadAdTask(
    val fragment: QMUIFragment?,
    val promise: Promise,
    val back: CallNativeMethodWithCallBack
) {
    fun run() {
        val context = fragment?.context
        // A null fragment or one without a context still settles the promise with false rather
        // than leaving it pending.
        if (context != null) {
            getLogger2().e(back.TAG, "preloadAd")
            CommonUtils.getAppScope().get<GdtAdsService>()
                .preloadAd(context) {
                    promise.resolve(it)
                }
        } else {
            promise.resolve(false)
        }
    }
}
