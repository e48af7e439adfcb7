/*
 * Event dispatched when the modal closes, named topRequestClose with an empty payload, so JS's
 * onRequestClose receives no data.
 */
package com.tencent.wehear.reactnative.view

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

internal class WHRequestCloseEvent(
  surfaceId: Int,
  viewTag: Int
) : Event<WHRequestCloseEvent>(surfaceId, viewTag) {
  override fun getEventName(): String {
    return "topRequestClose"
  }

  override fun getEventData(): WritableMap {
    return Arguments.createMap()
  }
}
