package app.flags

import app.bus.EventSubscriber

/**
 * Sticky Boolean state
 */
@EventSubscriber(sticky = true)
class StickyFlag(var enabled: Boolean = false)
