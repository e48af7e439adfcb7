/*
 * A React Native event named topShow, sent for one view on one surface, that carries an empty
 * payload map.
 */
package com.tencent.wehear.reactnative.view

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

internal class WHShowEvent(
    surfaceId: Int,
    viewTag: Int,
) : Event<WHShowEvent>(surfaceId, viewTag) {

    override fun getEventData(): WritableMap {
        return Arguments.createMap()
    }

    override fun getEventName(): String = "topShow"

}
