/*
 * React Native event named topRefresh that carries no payload, only the view tag of its sender.
 */
package com.tencent.wehear.reactnative.view

import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.RCTEventEmitter

class RefreshEvent(viewTag: Int) : Event<RefreshEvent>(viewTag) {
    override fun dispatch(rctEventEmitter: RCTEventEmitter) {
        rctEventEmitter.receiveEvent(viewTag, eventName, null)
    }

    override fun getEventName(): String {
        return "topRefresh"
    }
}
