/*
 * React Native event that reports a pager's scroll state string to JavaScript as
 * topPageScrollStateChanged.
 */
package rn.events

import com.facebook.react.bridge.Arguments
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.RCTEventEmitter

class PageScrollStateEvent(viewTag: Int, val pageScrollState: String) : Event<PageScrollStateEvent>(viewTag) {

    override fun getEventName() = "topPageScrollStateChanged"

    override fun dispatch(rctEventEmitter: RCTEventEmitter) {
        val map = Arguments.createMap().apply {
            // The state string is sent exactly as given, with no checking.
            putString("pageScrollState", pageScrollState)
        }
        rctEventEmitter.receiveEvent(viewTag, "topPageScrollStateChanged", map)
    }
}
