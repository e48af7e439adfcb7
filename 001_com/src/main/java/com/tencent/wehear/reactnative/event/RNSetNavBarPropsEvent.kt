/*
 * Pairs a raw nav bar props map with its app id; from never fails and keeps the whole map
 * unparsed.
 */
package com.tencent.wehear.reactnative.event

import com.facebook.react.bridge.ReadableMap
import com.tencent.wehear.reactnative.ext.getIntSafe

data class RNSetNavBarPropsEvent(
    val map: ReadableMap,
    val rnAppId: Int
) {
    companion object {
        fun from(rawEvent: ReadableMap) : RNSetNavBarPropsEvent {
            val rnAppId = rawEvent.getIntSafe("rnAppId")
            return RNSetNavBarPropsEvent(rawEvent, rnAppId)
        }
    }
}
