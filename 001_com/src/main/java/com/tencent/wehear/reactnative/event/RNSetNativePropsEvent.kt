/*
 * Wraps the props map of a raw React Native event as an Android Bundle, together with the app id
 * it targets.
 */
package com.tencent.wehear.reactnative.event

import android.os.Bundle
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.tencent.wehear.reactnative.ext.getIntSafe
import com.tencent.wehear.reactnative.ext.getMapSafe

data class RNSetNativePropsEvent(
    val rnAppId: Int,
    val bundle: Bundle
) {
    companion object {
        fun from(rawEvent: ReadableMap): RNSetNativePropsEvent? {
            val rnAppId = rawEvent.getIntSafe("rnAppId")
            // Without a props map, from returns null rather than an event with an empty bundle.
            val arg = rawEvent.getMapSafe("props")?.run {
                Arguments.toBundle(this)
            } ?: return null
            return RNSetNativePropsEvent(rnAppId, arg)
        }
    }
}
