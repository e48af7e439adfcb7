/*
 * Turns a raw React Native map into a bus event saying whether to show the player and tab bar, and
 * for which type.
 */
package com.tencent.wehear.reactnative.event

import app.bus.EventSubscriber
import com.facebook.react.bridge.ReadableMap
import com.tencent.wehear.reactnative.ext.getIntSafe
import com.tencent.wehear.reactnative.ext.getStringSafe

@EventSubscriber(backPressureDrop = false)
data class RNShowPlayerAndTabBarEvent(
    val show: Boolean,
    val type : RNShowPlayerAndTabBarType
){
    companion object {
        fun from(rawEvent: ReadableMap): RNShowPlayerAndTabBarEvent {
            // show defaults to 1, so the event shows unless another number is sent, for example 0
            // to hide; a blank type falls back to default.
            val showInt = rawEvent.getIntSafe("show", 1)
            val typeStr = rawEvent.getStringSafe("type")
            val typeObj = if (typeStr.isNullOrBlank()) RNShowPlayerAndTabBarType.default else
                RNShowPlayerAndTabBarType.valueOf(typeStr)
            return RNShowPlayerAndTabBarEvent(showInt == 1, typeObj)
        }
    }
}
