/*
 * An event class with no fields, whose subscriber annotation sets backPressureDrop to false.
 */
package com.tencent.wehear.reactnative

import app.bus.EventSubscriber

@EventSubscriber(backPressureDrop = false)
class RNReloadedEvent
