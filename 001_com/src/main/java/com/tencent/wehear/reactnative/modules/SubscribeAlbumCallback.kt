/*
 * Adapts a callback that takes a success flag and a message into a promise result.
 */
package com.tencent.wehear.reactnative.modules

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.WritableNativeMap

class SubscribeAlbumCallback(private val resultMap: WritableNativeMap, private val promise: Promise): Function2<Boolean, String, Unit> {
    override fun invoke(p1: Boolean, p2: String) {
        // A true flag becomes succ = 1 and a false flag becomes succ = 0.
        resultMap.putInt("succ", if (p1) 1 else 0)
        resultMap.putString("msg", p2)
        promise.resolve(resultMap)
    }
}
