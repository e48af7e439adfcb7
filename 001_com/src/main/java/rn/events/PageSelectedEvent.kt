/*
 * React Native event that tells JavaScript which page position became selected, under the name
 * topPageSelected.
 */
package rn.events

import com.facebook.react.bridge.Arguments
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.RCTEventEmitter

class PageSelectedEvent(viewTag: Int, val position: Int) : Event<PageSelectedEvent>(viewTag) {

    override fun getEventName() = "topPageSelected"

    override fun dispatch(rctEventEmitter: RCTEventEmitter) {
        val map = Arguments.createMap().apply {
            putInt("position", position)
        }
        // Uses the same name that getEventName returns.
        rctEventEmitter.receiveEvent(viewTag, "topPageSelected", map)
    }
}
