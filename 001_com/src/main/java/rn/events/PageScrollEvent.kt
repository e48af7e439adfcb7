/*
 * React Native event that sends a pager's position and page offset to JavaScript as topPageScroll.
 */
package rn.events

import com.facebook.react.bridge.Arguments
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.RCTEventEmitter

class PageScrollEvent(viewTag: Int, val position: Int, offset: Float) : Event<PageScrollEvent>(viewTag) {
    /**
     * Infinite or NaN offsets are replaced by 0, so the payload always carries a finite number.
     */
    val offset: Float = if (java.lang.Float.isInfinite(offset) || java.lang.Float.isNaN(offset)) 0f else offset

    override fun getEventName() = "topPageScroll"

    override fun dispatch(rctEventEmitter: RCTEventEmitter) {
        val map = Arguments.createMap().apply {
            putInt("position", position)
            putDouble("offset", offset.toDouble())
        }
        // Dispatches under the same name that getEventName returns.
        rctEventEmitter.receiveEvent(viewTag, "topPageScroll", map)
    }
}
