/*
 * React Native event named moveTarget that sends its view tag and a map with one int, offset, to
 * JS. Each dispatch builds a fresh map through serializeEventData.
 */
package com.tencent.wehear.reactnative.view

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.RCTEventEmitter

class MoveTargetEvent(viewTag: Int, val offset: Int) : Event<MoveTargetEvent>(viewTag) {
    override fun getEventName(): String {
        return "moveTarget"
    }

    private fun serializeEventData(): WritableMap {
        return Arguments.createMap().apply {
            putInt("offset", offset)
        }
    }

    override fun dispatch(rctEventEmitter: RCTEventEmitter) {
        rctEventEmitter.receiveEvent(viewTag, eventName, serializeEventData())
    }
}
