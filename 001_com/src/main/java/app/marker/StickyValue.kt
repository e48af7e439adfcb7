package app.marker

import app.bus.EventSubscriber

/**
 * Event wrapper.
 */
@EventSubscriber(sticky = true)
class StickyValue(val value: Int = 1)
